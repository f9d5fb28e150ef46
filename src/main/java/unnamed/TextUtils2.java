package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils2 {

    /**
     * 去除字符串中的空格、回车、换行符、制表符
     */
    public static String removeWhitespace(String content) {
        Pattern mPattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher mMatcher = mPattern.matcher(content);
        return mMatcher.replaceAll("");
    }

    /**
     * 将字符串每隔一段指定长度加入换行
     */
    public static String insertLineBreaks(String content, int round) {
        if (content != null && round > 0) {
            StringBuffer str = null;
            str = new StringBuffer(content);
            int len = content.length();
            int index = -1;
            for (int i = 0; i < len; i++) {
                index = index + 1;
                if (round == index) {
                    str.insert(i, "\n");
                    len++;
                    index = -1;
                }
            }
            content = str.toString();
        }
        return content;
    }
}
