/*
 * Formats result strings as resultStatus={code};memo={memo};result={result}, writing a null memo
 * or result as empty braces. empty fills code and memo from the g and h fields of m.CANCELED.
 */
package unnamed;

import com.alipay.sdk.app.m;

/**
 * H5 授权页的结果: resultStatus={..};memo={..};result={..}
 */
public class AuthResult {
	public static String result;

	public static String create(int code, String memo, String result) {
		return "resultStatus={" + code + "};memo={" + (memo == null ? "" : memo) + "};result={"
				+ (result == null ? "" : result) + "}";
	}

	/**
	 * 用户未完成即离开
	 */
	public static String empty() {
		return create(m.CANCELED.g, m.CANCELED.h, "");
	}
}
