/*
 * Hands the inherited notify service's creation and start-command work to an executor from the
 * provider, so these lifecycle calls return quickly. onCreate stores the creation task in a static
 * future. onBind blocks on that future, so binding waits until creation has finished, and then
 * returns no binder in every case.
 */
package com.bytedance.bdauditsdkbase.keepalive;

import android.content.Intent;
import android.os.IBinder;

import com.ss.android.message.NotifyService;

import app.hook.ExecutorProvider;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MainProcessNotifyService extends NotifyService {

    /**
     * Static, so it holds the task of the most recently created instance; it stays null until
     * onCreate has run.
     */
    public static Future<?> initTask;

    @Override
    public IBinder onBind(Intent intent) {
        try {
            // Blocks the binding thread until base creation completes; a failure or interrupt is
            // only printed.
            initTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag cleared by the exception.
            Thread.currentThread().interrupt();
        }

        return null;
    }

    @Override
    public void onCreate() {
        initTask = ExecutorProvider.instance.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                MainProcessNotifyService.super.onCreate();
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
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        ExecutorProvider.instance.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MainProcessNotifyService.super.onStartCommand(intent, flags, startId);
            }
        });
        // Returned before the queued base call has run, so its result is ignored.
        return START_NOT_STICKY;
    }
}
