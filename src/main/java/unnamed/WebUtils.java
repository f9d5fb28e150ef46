/*
 * Web helpers: one checks that a URL is http or https and has a host, the other builds a suffix
 * naming the app package and version, to be appended to a WebView user agent.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

public class WebUtils {

	/**
	 * 只接受 http/https 且有主机名的地址
	 */
	public static boolean isValidUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			Uri uri = Uri.parse(url.trim());
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& !TextUtils.isEmpty(uri.getHost());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 加在 WebView UA 之后: " AlipaySDK(包名/版本/h5)"
	 */
	public static String getUserAgentSuffix(Context context) {
		// If the package lookup fails, the suffix is still returned with whatever was read so far.
		String packageName = "";
		String version = "";
		try {
			packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return " AlipaySDK(" + packageName + "/" + version + "/h5)";
	}
}
