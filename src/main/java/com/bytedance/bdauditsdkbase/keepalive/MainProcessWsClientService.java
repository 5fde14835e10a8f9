/*
 * Moves the inherited WebSocket client service's creation and start-command work onto an executor
 * from the provider. The future returned for creation is stored per instance. Binding blocks on
 * that future, and the messenger's binder is handed out only after the base setup has succeeded.
 * Start commands are queued, and START_NOT_STICKY is reported immediately.
 */
package com.bytedance.bdauditsdkbase.keepalive;

import android.content.Intent;
import android.os.IBinder;

import com.bytedance.common.wschannel.client.WsClientService;

import app.hook.ExecutorProvider;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MainProcessWsClientService extends WsClientService {
    /**
     * Assigned in onCreate, which the service lifecycle runs before onBind reads it.
     */
    public Future<?> initTask;


    @Override
    public void onCreate() {
        initTask = ExecutorProvider.instance.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                MainProcessWsClientService.super.onCreate();
            }
        });
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        return;
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Waits for the deferred init before exposing the messenger. On errors or interrupts
            // no binder is returned.
            initTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Puts back the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
            return null;
        }

        // Reads the inherited messenger only after base creation has finished.
        return messenger.getBinder();
    }


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        ExecutorProvider.instance.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MainProcessWsClientService.super.onStartCommand(intent, flags, startId);
            }
        });
        // Returned at once; the base result from the queued call is never used.
        return START_NOT_STICKY;
    }
}
