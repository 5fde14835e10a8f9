package com.ss.android.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push service of the ":push" process; the push component check looks for its declaration.
 */
public class NotifyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
