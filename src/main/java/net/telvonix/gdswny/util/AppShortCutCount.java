package net.telvonix.gdswny.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unread counts shown as badges, by key (e.g. "shortcut_leancloud"), kept in preferences.
 */
public class AppShortCutCount {
    private static AppShortCutCount instance;
    private final SharedPreferences prefs;

    private AppShortCutCount(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("shortcut_count", Context.MODE_PRIVATE);
    }

    public static synchronized AppShortCutCount getInstance(Context context) {
        if (instance == null) instance = new AppShortCutCount(context);
        return instance;
    }

    /** The count under key, 0 when none. */
    public int getShortcutNumByKey(String key) {
        return prefs.getInt(key, 0);
    }
}
