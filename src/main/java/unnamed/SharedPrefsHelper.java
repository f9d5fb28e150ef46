/*
 * Thin wrappers over the application's private SharedPreferences files, looked up by file name.
 * Writes use commit, so they block until stored and return whether storing succeeded. A null file
 * name makes writes return false and reads return a fixed fallback.
 */
package unnamed;

import android.content.Context;

import com.dorsator.app.DefaultApplication;

public class SharedPrefsHelper {

    public static boolean putString(String sharedName, String key, String value) {
        // A null value is refused rather than stored.
        if(value == null || sharedName == null) {
            return false;
        }
        return DefaultApplication.getInstance()
                .getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
    public static boolean putInt(String sharedName, String key, int value) {
        if(sharedName == null) {
            return false;
        }
        return DefaultApplication.getInstance()
                .getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static String getString(String sharedName, String key) {
        if(sharedName == null) {
            return "";
        }
        return DefaultApplication.getInstance()
                .getSharedPreferences(sharedName, Context.MODE_PRIVATE).getString(key,"");
    }
    public static int getInt(String sharedName, String key, int defaultValue) {
        if(sharedName == null) {
            // With a null file name this returns 0, not defaultValue.
            return 0;
        }
        return DefaultApplication.getInstance()
                .getSharedPreferences(sharedName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }


}
