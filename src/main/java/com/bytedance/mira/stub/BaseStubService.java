package com.bytedance.mira.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the plugin framework's stub services. The framework runs a plugin's service in place of
 * a stub; a stub started as itself has no work and stops.
 */
public class BaseStubService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
