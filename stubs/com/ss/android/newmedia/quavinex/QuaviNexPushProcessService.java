// Stand-in for the push SDK's badge service in the push process, which the badge client starts when
// the app is entered ("app_entrance") or left ("app_exit") to plan the next badge request. Without
// the SDK's badge scheduler there is nothing to plan: the service logs the start and stops.
package com.ss.android.newmedia.quavinex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.device.rom2.BdPushLog;

public class QuaviNexPushProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            BdPushLog.logDebug("QuaviNexPushProcessService", "entrance=" + intent.getBooleanExtra("app_entrance", false)
                    + " exit=" + intent.getBooleanExtra("app_exit", false));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
