/*
 * A Service that cannot be bound and does no work on start. It only chooses the restart mode:
 * START_NOT_STICKY when the registered AppEventDelegate is enabled, otherwise whatever the base
 * Service returns.
 */
package com.ss.android.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.push.util.event.AppEventDelegate;
import service.ServiceRegistry;

public class SelfPushMessageHandler extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base result is kept so the disabled case behaves like a plain Service; this assumes
        // ServiceRegistry holds an AppEventDelegate.
        int originStart = super.onStartCommand(intent, flags, startId);
        AppEventDelegate event = ServiceRegistry.get(AppEventDelegate.class);
        if (event.isEnabled()) {
            return Service.START_NOT_STICKY;
        } else {
            return originStart;
        }
    }

}
