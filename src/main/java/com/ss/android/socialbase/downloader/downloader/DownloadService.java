package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

import download.service.DownloadManager;
import download.service.KeepAliveService;
import download.service.ServiceHandler;

/**
 * The download engine's service in the app's own process. It has no logic of its own: each
 * lifecycle call goes to the engine's ServiceHandler (DownloadManager.getDefaultCallbackService,
 * a ServiceHelper), which learns this service through serviceRef so it can put it in the
 * foreground or stop it.
 */
public class DownloadService extends Service {
    public ServiceHandler downloadServiceHandler;

    /** The handler this service serves; IndependentProcessDownloadService takes the remote one. */
    public ServiceHandler createServiceHandler() {
        return DownloadManager.getDefaultCallbackService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager.setContext(this);
        ServiceHandler handler = createServiceHandler();
        this.downloadServiceHandler = handler;
        if (handler instanceof KeepAliveService) {
            ((KeepAliveService) handler).serviceRef = new WeakReference<Service>(this);
        }
        if (handler != null) {
            handler.onCreate();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ServiceHandler handler = this.downloadServiceHandler;
        return handler == null ? null : handler.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceHandler handler = this.downloadServiceHandler;
        if (handler != null) {
            handler.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ServiceHandler handler = this.downloadServiceHandler;
        if (handler != null) {
            handler.onDestroy();
            if (handler instanceof KeepAliveService) {
                WeakReference<Service> ref = ((KeepAliveService) handler).serviceRef;
                if (ref != null && ref.get() == this) {
                    ((KeepAliveService) handler).serviceRef = null;
                }
            }
        }
        super.onDestroy();
    }
}
