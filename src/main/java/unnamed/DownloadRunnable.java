/*
 * Downloads a file over HTTP into the service's APK path on the calling thread, tracking byte and
 * percent counters in DownloadService's static state. Status goes out through notifyProgress: 0
 * when writing starts, 1 for each progress step, 2 on completion while the service still runs, and
 * -1 on failure. The connection manager is shut down in every outcome.
 */
package unnamed;

import com.dorsator.service.DownloadService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadRunnable implements Runnable {
    final DownloadService service;
    final String url;

    public DownloadRunnable(DownloadService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(this.url);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                // A non-200 status leaves inputStream null, so the catch skips reporting and
                // finally sends a single -1.
                throw new IOException("StatusCode!=200");
            }
            HttpEntity httpEntity = httpResponse.getEntity();
            // The content length is stored before reading, because the progress percentage below
            // divides by it.
            DownloadService.setTotalLength(httpEntity.getContentLength());
            inputStream = httpEntity.getContent();
            if (inputStream != null) {
                fileOutputStream = new FileOutputStream(DownloadService.getApkPath(this.service));
                byte[] buffer = new byte[1024];
                int readLength = 0;
                DownloadService.setProgress(0);
                DownloadService.notifyProgress(this.service, 0);
                while (true) {
                    readLength = inputStream.read(buffer);
                    if (readLength == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, readLength);
                    DownloadService.addProgress(readLength);
                    // report progress at most every 10 percent
                    if (DownloadService.getPercent() == 0 || ((DownloadService.getProgress() * 100) / DownloadService.getTotalLength()) - 10 > DownloadService.getPercent()) {
                        DownloadService.addPercent(10);
                        DownloadService.notifyProgress(this.service, 1);
                    }
                    // Checked after each chunk, so stopping the service ends the loop, and the
                    // success code 2 is then not sent.
                    if (!DownloadService.isRunning(this.service)) {
                        break;
                    }
                }
                if (DownloadService.isRunning(this.service)) {
                    DownloadService.notifyProgress(this.service, 2);
                }
            }
        } catch (Exception e) {
            if (inputStream != null) DownloadService.notifyProgress(this.service, -1);// a null stream is reported in finally
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                } else {
                    // A null stream here means the request failed before reading, or the entity
                    // had no content; either way -1 is sent.
                    DownloadService.notifyProgress(this.service, -1);
                }
            } catch (IOException e2) {
                // If closing fails, -1 is sent even after a download that already reported 2.
                DownloadService.notifyProgress(this.service, -1);
            }
            httpClient.getConnectionManager().shutdown();
        }
    }
}
