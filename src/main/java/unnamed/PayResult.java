/*
 * Parses a pay result string of the form resultStatus={..};result={..};memo={..} into its fields,
 * in any key order; a null or empty input leaves every field null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回的结果: resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	/**
	 * A value ends at the first } that is followed by ;key={ or the end of input, so braces inside
	 * a value survive: "result={a}b};memo={}" gives result "a}b".
	 */
	private static final Pattern FIELD = Pattern.compile(
			"(?:^|;)(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher matcher = FIELD.matcher(rawResult.trim());
		while (matcher.find()) {
			String key = matcher.group(1);
			String value = matcher.group(2);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};result={" + result + "};memo={" + memo + "}";
	}
}
