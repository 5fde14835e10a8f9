// Stand-in for the maker's push SDK (com.ss.android.message.log, not served by any registry): the
// push log service of the ":push" process; here it takes no work.
package com.ss.android.message.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LogService extends Service {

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
