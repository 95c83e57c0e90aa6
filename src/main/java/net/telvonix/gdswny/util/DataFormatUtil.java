package net.telvonix.gdswny.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Numbers as the screens show them, rounded half up. Text that is empty or not a number comes
 * back as it is ("" for null); a number that is not finite shows "-".
 */
public class DataFormatUtil {

    private static BigDecimal parse(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** At most two decimals, trailing zeros dropped: "-154.65885009766" gives "-154.66". */
    public static String format(String value) {
        BigDecimal number = value == null ? null : parse(value);
        if (number == null) return value == null ? "" : value;
        return number.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String format(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? "-" : format(Double.toString(value));
    }

    /** With a DecimalFormat pattern such as "0.00". */
    public static String format(String value, String pattern) {
        BigDecimal number = value == null ? null : parse(value);
        if (number == null) return value == null ? "" : value;
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }

    /** With exactly the given number of decimals. */
    public static String format(String value, int decimals) {
        BigDecimal number = value == null ? null : parse(value);
        if (number == null) return value == null ? "" : value;
        return number.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(double value, int decimals) {
        return Double.isNaN(value) || Double.isInfinite(value) ? "-" : format(Double.toString(value), decimals);
    }
}
