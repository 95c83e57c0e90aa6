package net.telvonix.gdswny.util;

/**
 * A form value as the server sends it: "flag,value", split at the first comma, where flag "1"
 * marks the field editable. A value without a comma has no flag.
 */
public class SplitUtil {

    /** The value part. */
    public static String getNameBy1(String text) {
        if (text == null) return "";
        int comma = text.indexOf(',');
        return comma < 0 ? text : text.substring(comma + 1);
    }

    /** The flag part, "" when there is none. */
    public static String getIdBy1(String text) {
        if (text == null) return "";
        int comma = text.indexOf(',');
        return comma < 0 ? "" : text.substring(0, comma);
    }
}
