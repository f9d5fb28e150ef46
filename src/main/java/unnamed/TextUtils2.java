/*
 * String helpers that strip whitespace, or wrap text by inserting a newline after every lineLength
 * characters.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils2 {

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     */
    public static String removeWhitespace(String content) {
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        // A null content makes matcher throw NullPointerException.
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("");
    }

    /**
     * 将字符串每隔一段指定长度加入换行
     */
    public static String insertLineBreaks(String content, int lineLength) {
        if (content != null && lineLength > 0) {
            StringBuffer buffer = null;
            buffer = new StringBuffer(content);
            int len = content.length();
            int index = -1;
            for (int i = 0; i < len; i++) {
                index = index + 1;
                // After a newline is inserted, index resets to -1 so the newline itself is not
                // counted. "abcdefg" with 3 gives "abc\ndef\ng", and "abcdef" gets no trailing
                // newline.
                if (lineLength == index) {
                    buffer.insert(i, "\n");
                    len++;
                    index = -1;
                }
            }
            content = buffer.toString();
        }
        return content;
    }
}
