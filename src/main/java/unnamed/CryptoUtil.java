/*
 * Static pass-through helpers that hold no state. ApiConfig.apiToken is read on every call, so a
 * changed token applies to the next call.
 */
package unnamed;

/**
 * 接口参数的加解密与签名：AES（AesCrypto，种子为 ApiConfig.apiToken），签名为 md5
 */
public class CryptoUtil {

    public static String encrypt(String text) {
        return AesCrypto.encrypt(ApiConfig.apiToken, text);
    }

    public static String decrypt(String text) {
        return AesCrypto.decrypt(ApiConfig.apiToken, text);
    }

    public static String sign(String text) {
        return AppUtils.md5(text);
    }
}
