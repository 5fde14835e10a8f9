/*
 * Starts the service intent held in the "target_intent" extra and then stops itself. It supports
 * neither restart nor binding.
 */
package com.bytedance.mira.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.timing.ErrorLogger;

public class RedirectService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent target = intent.getParcelableExtra("target_intent");
            if (target != null) {
                try {
                    startService(target);
                } catch (IllegalStateException e) {
                    ErrorLogger.logError(null, RedirectService.class.getName(), e);
                }
            }
        }
        stopSelf();
        // A redirect killed by the system is not restarted, because the forwarded intent has
        // already been handled.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
