/*
 * Runs the inherited log service's start handling on a shared work pool kept in the executor
 * registry instead of on the calling thread, and creates that pool on first use. The service then
 * reports START_NOT_STICKY right away.
 */
package com.bytedance.bdauditsdkbase.keepalive;

import android.content.Intent;

import com.ss.android.message.log.LogService;

import app.audit.ExecutorFactory;
import app.audit.ExecutorRegistry;
import app.hook.ExecutorProvider;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainProcessLogService extends LogService {

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Throws NullPointerException if the provider instance is unset, before any pool is
        // created or work is queued.
        Objects.requireNonNull((ExecutorFactory) ExecutorProvider.instance);
        ExecutorRegistry registry = ExecutorRegistry.getInstance();
        // Lazily create the shared work pool, capped at four threads
        if (registry.workExecutor == null) {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            // A non-positive processor count is raised to one, because ThreadPoolExecutor rejects
            // a maximum size below one.
            if (availableProcessors <= 0) {
                availableProcessors = 1;
            }
            // Eight processors give min(8, 4) = 4 threads and two give 2. Core and maximum sizes
            // are equal and the queue is unbounded, so extra tasks wait instead of adding threads.
            registry.workExecutor = new ThreadPoolExecutor(Math.min(availableProcessors, 4), Math.min(availableProcessors, 4),
                    60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        registry.workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MainProcessLogService.super.onStartCommand(intent, flags, startId);
            }
        });
        // Returned before the queued base call runs, so the base class's own return value is
        // discarded.
        return START_NOT_STICKY;
    }
}
