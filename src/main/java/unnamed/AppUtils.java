/*
 * Small app-wide helpers: a network-policy check, a file-name helper, an MD5 helper, a guarded
 * toast, and a login check that opens the login screen when no account is stored.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorsator.activity.LoginRegisterActivity;
import com.dorsator.app.DefaultApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    /**
     * 移动网络已连接且设置了仅WiFi时返回 false
     */
    public static boolean canUseNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 0 is the mobile network type. With no manager, no mobile info, or a mobile network
        // that is not connected, network use is allowed.
        if (connectivityManager == null || connectivityManager.getNetworkInfo(0) == null
                || connectivityManager.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED) {
            return true;
        }
        // Mobile is connected at this point, so the result is the inverse of the wifi_op flag;
        // that flag defaults to false, which allows use.
        return !DefaultApplication.getInstance().getSharedPreferences("dd_op_wifi", 0).getBoolean("wifi_op", false);
    }


    public static String getFileNameWithoutExtension(String path) {
        String fileName = null;
        if (path != null) {
            try {
                // Takes the text after the last slash up to the last dot, but only when that dot
                // comes after the slash. "/a/song.mp3" gives "song", "/a.b/file" gives "file", and
                // a path with no slash starts at index 0.
                fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length());
            } catch (Exception e) {
            }
        }
        return fileName;
    }

    /**
     * md5加密
     */
    public static String md5(String materialToEncript) {
        if (materialToEncript == null || materialToEncript.length() == 0) {
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }

        StringBuffer hexString = new StringBuffer();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded
            // in that charset.
            md.update(materialToEncript.getBytes());
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // Bytes below 0x10 get a leading zero, so every byte gives two hex digits and the
                // uppercased result is 32 characters long.
                if ((digest[i] & 0xFF) < 0x10) {
                    hexString.append("0" + Integer.toHexString((0xFF & digest[i])));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the buffer stays empty and an empty string is returned.
            e.printStackTrace();
        }

        return hexString.toString().toUpperCase();
    }

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(DefaultApplication.getLoginAccount());
    }

    /**
     * 登录检查
     *
     * @param context 当前上下文
     * @return true 当前已登录有账号 false 当前未登录无账号
     */
    public static boolean checkLoginOrRedirect(Context context) {
        boolean isLogin = true;
        if (!isLoggedIn()) {
            isLogin = false;
            // The login screen is launched only when no login account is stored, and false is
            // returned after launching it.
            LoginRegisterActivity.launchLogin(context);
        }
        return isLogin;
    }
}
