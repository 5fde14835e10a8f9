/*
 * Rebinds and restarts the SQL download cache service, using the application context held by
 * DownloadManager. It runs as a posted Runnable, and any failure is logged instead of thrown.
 */
package download.cache;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;

import download.service.DownloadManager;

public class CacheRebindTask implements Runnable {
    public final DownloadCacheClient client;

    public CacheRebindTask(DownloadCacheClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        Context context = DownloadManager.getContext();
        if (context != null) {
            try {
                Intent service = new Intent(context, SqlDownloadCacheService.class);
                // Without a client nothing would receive the new connection, so only the service
                // start is issued.
                if (client != null) {
                    context.bindService(service, client, Context.BIND_AUTO_CREATE);
                }
                context.startService(service);
            } catch (Throwable e) {
                Log.w("CacheRebindTask", "rebind of cache service failed", e);
            }
        }
    }
}
