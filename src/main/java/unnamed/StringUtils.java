/*
 * True for null or zero length; a string of spaces is not empty.
 */
package unnamed;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
