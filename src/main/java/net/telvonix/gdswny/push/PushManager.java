package net.telvonix.gdswny.push;

import android.content.Context;
import android.content.SharedPreferences;

import net.telvonix.gdswny.util.Utils;

/**
 * Push registration of the signed-in user. No push service is reached from here: it keeps the
 * user the device is signed in for.
 */
public class PushManager {
    private static PushManager instance;
    private final SharedPreferences prefs;

    private PushManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) instance = new PushManager(context);
        return instance;
    }

    /** Clears the shortcut badge count kept for pushed messages. */
    public void setShort() {
        prefs.edit().putInt("shortcut", 0).apply();
    }

    /** Signs this device in for the current user's pushes. */
    public void sign_in() {
        prefs.edit().putString("userid", Utils.getUserId()).apply();
    }
}
