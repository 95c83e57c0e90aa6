package net.telvonix.gdswny.ui.power.groupoverview;

import net.telvonix.gdswny.util.DateUtil;

/**
 * Days and day boundaries of the indicator requests.
 */
public class CustomUtil {

    /** yyyy-MM-dd */
    public static String getToday() {
        return DateUtil.getDay(0);
    }

    public static String getYesterday() {
        return DateUtil.getDay(-1);
    }

    /** yyyy-MM-dd 00:00:00 */
    public static String getTodayStart() {
        return DateUtil.getFirstHourByDay(0);
    }

    public static String getYesterdayStart() {
        return DateUtil.getFirstHourByDay(-1);
    }

    /** The end of yesterday: today 00:00:00. */
    public static String getYesterdayEnd() {
        return DateUtil.getFirstHourByDay(0);
    }

    /** yyyy-MM-01 */
    public static String getMonthFirstDay() {
        return DateUtil.getFirstDayByMonth(0);
    }
}
