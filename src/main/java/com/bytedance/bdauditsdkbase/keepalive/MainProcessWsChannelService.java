/*
 * Runs the inherited WebSocket channel service's creation and start-command work on an executor
 * from the provider instead of the calling thread. onCreate keeps the creation future in an
 * instance field. onBind waits on that future before handing out the messenger's binder.
 * onStartCommand queues the base call and returns START_NOT_STICKY at once.
 */
package com.bytedance.bdauditsdkbase.keepalive;

import android.content.Intent;
import android.os.IBinder;

import com.bytedance.common.wschannel.server.WsChannelService;

import app.hook.ExecutorProvider;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MainProcessWsChannelService extends WsChannelService {
    /**
     * Set by onCreate; onBind reads it, which relies on the service lifecycle calling onCreate
     * before onBind.
     */
    public Future<?> initTask;


    @Override
    public void onCreate() {
        initTask = ExecutorProvider.instance.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                MainProcessWsChannelService.super.onCreate();
            }
        });
        return;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        return;
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Waits until the base init has finished, so the messenger binder is returned after
            // setup. On a failure or an interrupt no binder is returned.
            initTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt status so code further up the stack still sees it.
            Thread.currentThread().interrupt();
            return null;
        }

        // The inherited messenger is read only after get() has returned, so the base onCreate has
        // already completed.
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        ExecutorProvider.instance.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MainProcessWsChannelService.super.onStartCommand(intent, flags, startId);
            }
        });
        // The base class's own return value is discarded, because the base call runs later on the
        // executor.
        return START_NOT_STICKY;
    }
}
