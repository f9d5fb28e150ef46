/*
 * Decrypts a ResponseBean's response text in place and returns the same instance. A null bean or
 * an empty response is returned unchanged, and if decryption throws, the encrypted text is kept.
 */
package unnamed;

import android.text.TextUtils;

import com.dorsator.volley.net.ResponseBean;

public class ResponseDecoder {

    public static ResponseBean decryptResponse(String apiCode, ResponseBean responseBean) {
        if (responseBean != null && !TextUtils.isEmpty(responseBean.response)) {
            String responseDecode = null;
            try {
                responseDecode = CryptoUtil.decrypt(responseBean.response);
                Logger.logDebug(apiCode, "response结果：" + responseDecode);
                responseBean.response = responseDecode;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return responseBean;
    }
}
