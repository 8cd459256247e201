/*
 * Both methods return the prefix followed by the value, with nothing added or trimmed;
 * padStart("0", 5) gives "05".
 */
package common.text;

/**
 * String joining used to build resource names and zero-padded date fields.
 */
public class StringUtils {

    public static String padStart(String prefix, int value) {
        return prefix + value;
    }

    public static String padStartText(String prefix, String text) {
        return prefix + text;
    }
}
