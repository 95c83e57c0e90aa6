package net.telvonix.gdswny.appupdate;

import android.app.Activity;

/**
 * The update check run on every resume of the main screen. This build has no update channel, so
 * there is never a newer version to offer.
 */
public class AppUpdate {

    public AppUpdate(Activity activity, boolean silent) {
    }

    public void update() {
    }
}
