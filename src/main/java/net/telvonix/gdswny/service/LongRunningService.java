package net.telvonix.gdswny.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service MainActivity starts after sign-in; it stays alive for the session.
 */
public class LongRunningService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
