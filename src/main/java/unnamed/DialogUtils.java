/*
 * Records the screen width. storeWindowWidth computes the dialog width and stores the raw width in
 * the application and in the default preferences; saveDialogWidth also saves the dialog width.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.dorsator.app.DefaultApplication;

public class DialogUtils {
    public static float dialogWidth = -1.0F;
    public static String dialogKey = DefaultApplication.getInstance().getString(R.string.k_dialog_wid);

    public static void saveDialogWidth(Activity activity) {
        // Must run first; otherwise dialogWidth may still hold its initial -1 when it is saved.
        storeWindowWidth(activity);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DefaultApplication.getInstance()).edit();
        editor.putFloat("dialog_width", dialogWidth);
        editor.commit();
    }

    public static void storeWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog width is three quarters of the screen width; for example, 1080 pixels gives
        // 810.0.
        dialogWidth = metrics.widthPixels * 0.75F;
        DefaultApplication.getInstance().setWindowWidth(metrics.widthPixels);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        editor.putInt("window_wid", metrics.widthPixels);
        editor.commit();
    }

    public static boolean isActivityAlive(Context context) {
        // A null context gives false; a context that is not an Activity makes this cast throw
        // ClassCastException.
        Activity act = (Activity) context;
        if (act != null && !act.isFinishing()) {
            return true;
        }
        return false;
    }
}
