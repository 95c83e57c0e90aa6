package net.telvonix.gdswny.util;

/**
 * Today as the periodic-work requests send it.
 */
public class DateFormatTools {

    /** Today, yyyy-MM-dd. */
    public static String getNowDateHString() {
        return DateFormatUtil.getNowDateHString();
    }
}
