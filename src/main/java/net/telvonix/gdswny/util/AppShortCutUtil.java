/*
 * Clears the notifications the app has posted.
 */
package net.telvonix.gdswny.util;

import android.app.NotificationManager;
import android.content.Context;

public class AppShortCutUtil {

    /** Removes the app's notifications. */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then nothing is cancelled.
        if (manager != null) manager.cancelAll();
    }
}
