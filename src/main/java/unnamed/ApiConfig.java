/*
 * Holds API settings read from string resources once, when the class first loads; ApiUrlBuilder
 * reads them to build and sign each request.
 */
package unnamed;

import com.dorsator.app.DefaultApplication;

public class ApiConfig {

    // 当前配置的api版本号
    public static final String apiVersion = DefaultApplication.getInstance().getString(R.string.api_ver);// 接口版本
    // 当前配置的apiToken
    public static final String apiToken = DefaultApplication.getInstance().getString(R.string.api_token);
    /**
     * The endpoint is the base URL resource followed directly by the path resource, with no
     * separator added between them.
     */
    public static final String apiUrl = DefaultApplication.getInstance().getString(R.string.api_url)
            + DefaultApplication.getInstance().getResources().getString(R.string.api_path);
    // 签名密钥，客户端请求服务端的密钥
    public static final String signKey = DefaultApplication.getInstance().getString(R.string.api_key);
}
