package net.telvonix.gdswny.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today and now as the requests send them.
 */
public class DateFormatUtil {

    /** Today, yyyy-MM-dd. */
    public static String getNowDateHString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Now, yyyy-MM-dd HH:mm:ss. */
    public static String getNowTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
