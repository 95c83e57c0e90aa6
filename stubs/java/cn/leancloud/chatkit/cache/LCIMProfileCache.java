/*
 * Stand-in for the LeanCloud chatkit's profile cache (no chat service runs here): remembers which
 * user's cache was opened, nothing more.
 */
package cn.leancloud.chatkit.cache;

import android.content.Context;

public class LCIMProfileCache {
    private static final LCIMProfileCache INSTANCE = new LCIMProfileCache();
    private String clientId;

    public static LCIMProfileCache getInstance() {
        return INSTANCE;
    }

    public void initDB(Context context, String clientId) {
        this.clientId = clientId;
    }
}
