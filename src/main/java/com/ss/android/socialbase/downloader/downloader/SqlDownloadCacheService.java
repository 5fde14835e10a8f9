package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import download.cache.SqliteDownloadStore;
import download.service.DownloadManager;
import download.service.DownloadStore;
import download.service.impl.DownloadProxy;

/**
 * Serves the download database to the other process: DownloadCacheClient (a process that must
 * not open the database itself, fix_sigbus_downloader_db) binds here and gets the SQLite store's
 * binder. The store is this process's own one where the engine already has it.
 */
public class SqlDownloadCacheService extends Service {
    public static SqliteDownloadStore store;

    public static synchronized SqliteDownloadStore getStore() {
        if (store == null) {
            DownloadStore engineStore = DownloadManager.getDefaultDbService();
            if (engineStore instanceof DownloadProxy && ((DownloadProxy) engineStore).delegate instanceof SqliteDownloadStore) {
                store = (SqliteDownloadStore) ((DownloadProxy) engineStore).delegate;
            } else {
                store = new SqliteDownloadStore();
            }
        }
        return store;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager.setContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getStore();
    }
}
