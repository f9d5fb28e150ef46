/*
 * Debug logging gated by two static flags, both false as initialized, so nothing is logged unless
 * they change; logVerbose also writes at debug level.
 */
package unnamed;

import android.util.Log;

public class Logger {

    private static boolean verbose = false;
    private static boolean debug = false;
    private static int maxLogLength = 2000;

    public static void logLong(String tag, String msg) {
        if (debug) {
            if(msg == null) {
                Log.d(nullSafe(tag), "null");
                return;
            }
            // Splits long messages into pieces of maxLogLength characters; for example, 4500
            // characters are logged as 2000, 2000 and 500.
            for (int i = 0; i < msg.length(); i += maxLogLength) {
                String logContent;
                if (msg.length() <= i + maxLogLength) {
                    logContent = msg.substring(i);
                } else {
                    logContent = msg.substring(i, i + maxLogLength);
                }
                Log.d(nullSafe(tag), logContent);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debug) {
            Log.d(nullSafe(tag), nullSafe(msg));
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (verbose) {
            Log.d(nullSafe(tag), nullSafe(msg));
        }
    }

    private static String nullSafe(String var) {
        return var == null ? "null" : var;
    }
}
