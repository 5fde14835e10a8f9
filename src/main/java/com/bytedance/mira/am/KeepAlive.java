package com.bytedance.mira.am;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.broadcast.ContextHolder;

/**
 * The keep-alive service the plugin activity manager starts while a plugin process runs
 * activities, and stops once none runs.
 */
public class KeepAlive extends Service {
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;

    /** Whether the service runs: STATE_NONE until first started. */
    public static volatile int state = STATE_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        state = STATE_RUNNING;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        state = STATE_STOPPED;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stops the service if it runs. */
    public static void stop() {
        if (state == STATE_RUNNING && ContextHolder.context != null) {
            ContextHolder.context.stopService(new Intent(ContextHolder.context, KeepAlive.class));
        }
    }
}
