/*
 * Handles download status messages on the Handler's thread and updates the service's notification;
 * -1, 0, 1 and 2 are the same codes DownloadRunnable passes to notifyProgress. Codes -1 and 2 stop
 * the service. Codes 0 and 1 go on to a shared progress refresh after the switch. Any other code
 * is only passed to the superclass.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorsator.service.DownloadService;

public class DownloadHandler extends Handler {
    final DownloadService service;

    public DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // When the current thread is interrupted, no notification or service state is touched.
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                // Error: shows a toast, cancels all notifications and stops the service; returning
                // here skips the progress refresh.
                case -1:
                    Toast.makeText(DownloadService.getContext(this.service), "下载出错,请稍后重试!", Toast.LENGTH_LONG).show();
                    DownloadService.getNotificationManager().cancelAll();
                    DownloadService.getContext(this.service).stopService(new Intent(DownloadService.getContext(this.service), DownloadService.class));
                    super.handleMessage(msg);
                    return;
                // Start: sets the progress bar and posts the notification, then also runs the
                // shared refresh below.
                case 0:
                    DownloadService.getRemoteView().setProgressBar(R.id.progress_bar, (int) DownloadService.getTotalLength(), DownloadService.getProgress(), false);
                    DownloadService.getNotificationManager().notify(0, DownloadService.getNotification());
                    break;
                case 1:
                    break;
                // Finished: starts installing the file at the APK path, cancels notification 0 and
                // stops the service.
                case 2:
                    DownloadService.startInstall(this.service, DownloadService.getApkPath(this.service));
                    DownloadService.getNotificationManager().cancel(0);
                    DownloadService.getContext(this.service).stopService(new Intent(DownloadService.getContext(this.service), DownloadService.class));
                    super.handleMessage(msg);
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
            DownloadService.getRemoteView().setProgressBar(R.id.progress_bar, (int) DownloadService.getTotalLength(), DownloadService.getProgress(), false);
            // The percentage is progress times 100 divided by total length; for example, 512000 of
            // 1024000 bytes shows 50. A total of 0 or less shows 0 and avoids dividing by zero.
            DownloadService.getRemoteView().setTextViewText(R.id.textViewPercetage, "下载完成" + (DownloadService.getTotalLength() > 0 ? (DownloadService.getProgress() * 100) / DownloadService.getTotalLength() : 0) + "%");
            DownloadService.getNotification().contentView = DownloadService.getRemoteView();
            DownloadService.getNotificationManager().notify(0, DownloadService.getNotification());
        }
        super.handleMessage(msg);
    }
}
