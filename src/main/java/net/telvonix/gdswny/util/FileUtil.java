/*
 * Turns a byte count into a short size label with one decimal place.
 */
package net.telvonix.gdswny.util;

import java.util.Locale;

public class FileUtil {

    /** A file size for people: "512B", "12.3KB", "1.2MB", "2.0GB". */
    public static String getSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        double size = bytes / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the size is under 1024 or the unit is GB: 5000000 bytes gives
        // 4882.8 KB, then 4.8MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
