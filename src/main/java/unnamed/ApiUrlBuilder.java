/*
 * Builds the encrypted GET URL for an API call. buildSignedUrl joins the version and phone part
 * with the method, session and signature part into one query string. It logs that string in plain
 * form, then encrypts it whole with CryptoUtil and sends it as the single paramStr parameter.
 * buildParams reads the timestamp once, so the same value goes into the sig input and into the
 * timestamp parameter.
 */
package unnamed;

import android.content.Context;

import com.dorsator.app.DefaultApplication;

import java.net.URLEncoder;

public class ApiUrlBuilder {
    private static final String apiKey = DefaultApplication.getInstance().getString(R.string.api_key);

    public static String buildSignedUrl(String apiCode, String urlSuffix, String randomKey, boolean useApiKey) {
        String requestParams = buildPhoneParam() + buildParams(apiCode, urlSuffix, randomKey, useApiKey);
        Logger.logDebug(apiCode, "接口未加密请求:" + ApiConfig.apiUrl + "?paramStr=" + requestParams);
        String encryptedUrl = null;
        try {
            // If encryption throws, encryptedUrl stays null and null is returned to the caller.
            encryptedUrl = ApiConfig.apiUrl + "?paramStr=" + CryptoUtil.encrypt(requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logDebug(apiCode, "接口已加密请求:" + encryptedUrl);
        return encryptedUrl;

    }

    private static String buildPhoneParam() {
        String phone = SharedPrefsHelper.getString("user_info_2", "phone");
        String param = "v=" + ApiConfig.apiVersion + "&category=android" + "&phone=" + URLEncoder.encode(phone);// 除公共参数之外的参数拼凑

        return param;
    }

    private static String buildParams(String apiCode, String urlSuffix, String randomKey, boolean useApiKey) {
        String sessionKey = SharedPrefsHelper.getString("user_info_2", "sessionkey");
        String phonetype = DefaultApplication.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE).
                getString("phonetype", "");
        Long timeStamp = System.currentTimeMillis();
        // The sig input joins these parts in this exact order with no separators; changing any
        // part or the order changes the signature.
        String beforeMd5 = timeStamp + "3" + ApiConfig.apiVersion + ApiConfig.signKey + "1android" + phonetype;
        String sig = CryptoUtil.sign(beforeMd5);
        String appVersion = DefaultApplication.getInstance().getResources().getString(R.string.app_version);// 应用程序版本
        String requestParams = "";
        if (useApiKey) {
            urlSuffix = urlSuffix.replace("%", "%%");// 后缀作格式串的一部分，其中的 % 按字面输出
            // apiCode and urlSuffix become part of the format pattern; the five %s slots take app
            // version, encoded phonetype, session key, timestamp and sig, in that order.
            requestParams = String.format("&method=" + apiCode + "&appversion=%s&termcode=%s&sessionkey=%s&timestamp=%s" + urlSuffix + "&channel=3&format=1&sig=%s",
                    appVersion, URLEncoder.encode(phonetype), sessionKey, timeStamp, sig);
        } else {
            // Keeps the same parameter order as the formatted branch, but is built by
            // concatenation, so urlSuffix is copied as is.
            requestParams = "&method=" + apiCode + "&appversion=" + appVersion + "&termcode=" + URLEncoder.encode(phonetype) + "&sessionkey=" + sessionKey + "&timestamp=" + timeStamp + urlSuffix + "&channel=3&format=1&sig=" + sig;
        }
        return requestParams;
    }
}
