package net.telvonix.gdswny.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Conversions between dp, sp and pixels with the screen's metrics (no Context needed).
 */
public class PixelUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    public static int px2dp(int px) {
        return Math.round(px / metrics().density);
    }
}
