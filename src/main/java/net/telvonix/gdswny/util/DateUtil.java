package net.telvonix.gdswny.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates relative to today, as the indicator requests send them.
 */
public class DateUtil {

    private static Calendar today(int field, int offset) {
        Calendar c = Calendar.getInstance();
        c.add(field, offset);
        return c;
    }

    private static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Today plus dayOffset days, yyyy-MM-dd. */
    public static String getDay(int dayOffset) {
        return format(today(Calendar.DATE, dayOffset), "yyyy-MM-dd");
    }

    /** Now plus dayOffset days, yyyy-MM-dd HH:mm:ss. */
    public static String getDayTime(int dayOffset) {
        return format(today(Calendar.DATE, dayOffset), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getFirstHourByDay(int dayOffset) {
        return format(today(Calendar.DATE, dayOffset), "yyyy-MM-dd 00:00:00");
    }

    public static String getLastHourByDay(int dayOffset) {
        return format(today(Calendar.DATE, dayOffset), "yyyy-MM-dd 23:59:59");
    }

    /** The first day of this month plus monthOffset months, yyyy-MM-01. */
    public static String getFirstDayByMonth(int monthOffset) {
        return format(today(Calendar.MONTH, monthOffset), "yyyy-MM-01");
    }

    public static String getFirstDayByYear(int yearOffset) {
        return format(today(Calendar.YEAR, yearOffset), "yyyy-01-01");
    }

    /** The number of days in this month plus monthOffset months. */
    public static int getDayNumByMonth(int monthOffset) {
        return today(Calendar.MONTH, monthOffset).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
