/*
 * Finishes the proxy's startup load. DownloadProxy's constructor hands this object, with its two
 * snapshot maps, to the store's restoreCache. onCacheLoaded copies each entry with a nonzero key
 * into the shared memory cache. It then marks the proxy ready, wakes threads waiting in
 * hasPendingLoad, schedules the delayed notification pass and reports a successful sync.
 */
package download.service.impl;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import download.cache.Marker;
import download.service.DownloadManager;
import app.download.state2.SyncStatus;

import java.util.List;

public class CacheLoadCallback implements Marker {

    public final DownloadProxy owner;
    public final SparseArray loadedInfos;
    public final SparseArray loadedChunks;


    public CacheLoadCallback(DownloadProxy proxy, SparseArray infos, SparseArray chunks) {
        this.owner = proxy;
        this.loadedInfos = infos;
        this.loadedChunks = chunks;
    }

    public void onCacheLoaded() {
        // Both merges run under the memoryCache monitor, the same lock the proxy constructor takes
        // for its snapshot; put replaces any entry already held under the same id.
        synchronized (owner.memoryCache) {
            SparseArray<DownloadInfo> infoMap = owner.memoryCache.infoMap;
            if (this.loadedInfos != null) {
                for (int i = 0; i < this.loadedInfos.size(); ++i) {
                    int key = this.loadedInfos.keyAt(i);
                    if (key != 0) {
                        infoMap.put(key, (DownloadInfo) this.loadedInfos.get(key));
                    }
                }
            }
            SparseArray<List<DownloadChunk>> chunkMap = owner.memoryCache.chunkMap;
            if (this.loadedChunks != null) {
                for (int i = 0; i < this.loadedChunks.size(); ++i) {
                    int key = this.loadedChunks.keyAt(i);
                    if (key != 0) {
                        chunkMap.put(key, (List<DownloadChunk>) this.loadedChunks.get(key));
                    }
                }
            }
        }
        // ready is set under the owner's monitor so notifyAll reaches threads in hasPendingLoad;
        // without it they return only after their 5000 ms timeout.
        synchronized (owner) {
            owner.ready = true;
            owner.notifyAll();
        }
        owner.scheduleResume();
        DownloadManager.notifySyncEvent(SyncStatus.SYNC_SUCCESS);
    }
}
