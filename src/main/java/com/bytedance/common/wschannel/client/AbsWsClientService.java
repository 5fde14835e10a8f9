/*
 * Bound and started service that hands each incoming intent to a LoadCompleteCallback dispatcher,
 * which is constructed with this service. The dispatch runs on the worker handler of the
 * ServiceHelper singleton, and each intent travels with an Interval built from its arrival time.
 * Intents arrive in two ways: through onStartCommand, or wrapped in a message sent to the
 * Messenger, which the WeakHandler delivers to handleMsg. Both paths take the timestamp on the
 * calling thread before posting, so the Interval also counts the time spent waiting in the worker
 * queue. onBind returns the binder of the Messenger created in onCreate.
 */
package com.bytedance.common.wschannel.client;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import ws.sdk.core.channel.ServiceHelper;
import ws.sdk.core.channel.dispatch.LoadCompleteCallback;
import app.ws.interval.Interval;

public abstract class AbsWsClientService extends Service implements WeakHandler.IHandler, LoadCompleteCallback.SettingsConfigBuilder {
    public final Handler handler = new WeakHandler(this);
    public Messenger messenger;
    public final LoadCompleteCallback dispatcher = new LoadCompleteCallback(this);

    @Override
    public void handleMsg(Message message) {
        try {
            // elapsedRealtimeNanos is monotonic, so the later Interval is not affected by
            // wall-clock changes.
            long startTime = SystemClock.elapsedRealtimeNanos();
            // 10123: message forwarding an intent under "DATA_INTENT"
            if (message != null && message.what == 10123) {
                Intent dataIntent = (Intent) message.getData().getParcelable("DATA_INTENT");
                Logger.debug();
                if (dataIntent != null) {
                    ServiceHelper serviceHelper = ServiceHelper.getInstance();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (dataIntent != null) {
                                Interval interval = new Interval(startTime);
                                dispatcher.handleIntent(dataIntent, interval);
                            }
                        }
                    };
                    serviceHelper.workerHandler.post(runnable);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMessage(final WsChannelMsg msg) {

    }

    @Override
    public void onStatusChanged(String url, boolean isConnected) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (Logger.debug()) {
            Logger.d("AbsWsClientService", "onStartCommand intent = " + (intent != null ? intent.toString() : "null"));
        }
        final long startTime = SystemClock.elapsedRealtimeNanos();
        ServiceHelper serviceHelper = ServiceHelper.getInstance();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Interval interval = new Interval(startTime);
                    dispatcher.handleIntent(intent, interval);
                }
            }
        };
        serviceHelper.workerHandler.post(runnable);
        // START_NOT_STICKY: after the process is killed, the system does not restart this service
        // unless new start intents are pending.
        return Service.START_NOT_STICKY;
    }
}
