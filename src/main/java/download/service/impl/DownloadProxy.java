/*
 * Implements the download store as a write-through layer over an in-memory DownloadCacheImpl. Most
 * reads are answered from that cache. Writes go to the cache, to the delegate store, or, when the
 * delegate is the remote cache client, to the download service's controller, with the delegate as
 * fallback while no controller is returned. Construction picks the delegate, snapshots the memory
 * cache and asks the delegate to restore into it. CacheLoadCallback then sets ready, which
 * hasPendingLoad waits on, and schedules a delayed main-looper message that runs
 * showPendingNotifications on the CPU pool.
 */
package download.service.impl;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.util.device.AppUtils;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import download.cache.DownloadCacheClient;
import download.cache.SqliteDownloadStore;
import app.download.ipc.CodecUtils;
import download.segment.Segment2;
import download.service.CachedDownloadStore;
import download.service.DownloadController2;
import download.service.DownloadInfoCallback;
import download.service.DownloadManager;
import download.service.DownloadStore;
import download.setting.DownloadSetting;
import app.download.state2.SyncStatus;
import app.download.watchdog.WeakHandler2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务代理
 */
public class DownloadProxy implements DownloadStore {

    /**
     * 数据库缓存
     */
    public CachedDownloadStore delegate;
    /**
     * Replaced in the constructor by a handler on the main looper; scheduleResume posts message 1
     * through it to callback.
     */
    public WeakHandler2 handler = null;
    /**
     * 任务列表是否已加载
     */
    public volatile boolean ready;
    /**
     * 是否发送过通知
     */
    public volatile boolean notificationSent;

    /**
     * Only message 1 is acted on; the notification pass is moved off the main thread onto the CPU
     * pool, and any exception it throws is printed and dropped.
     */
    public WeakHandler2.MessageListener callback = new WeakHandler2.MessageListener() {
        @Override
        public void handleMsg(Message msg) {
            if (msg.what == 1) {
                DownloadManager.getCpuThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showPendingNotifications();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    // 运行缓存
    public final DownloadCacheImpl memoryCache = new DownloadCacheImpl();

    /**
     * True when the backing store is the remote cache client (fix_sigbus_downloader_db in a
     * non-main process): writes then go to the download service's controller, which owns the
     * database, and only fall back to the local store while no controller is there.
     */
    public boolean useRemoteService() {
        return delegate instanceof DownloadCacheClient;
    }

    public DownloadProxy() {
        // With the setting off, in the main process, or with no registered provider, a local
        // SqliteDownloadStore is used; only a non-main process with the setting on and a provider
        // gets the DownloadCacheClient.
        boolean useRemoteCache = DownloadSetting.defaultSetting.getBoolean("fix_sigbus_downloader_db", false);
        if (!useRemoteCache) {
            delegate = new SqliteDownloadStore();
        } else if (CodecUtils.isMainProcess() || !DownloadManager.hasProvider()) {
            delegate = new SqliteDownloadStore();
        } else {
            DownloadManager.Provider provider = DownloadManager.getHttpService;
            DownloadManager.Provider.CallbackWrapper callbackWrapper = new CallbackHolder(this);
            // Throws NullPointerException when the provider field is null, before the client is
            // built.
            Objects.requireNonNull(provider);
            DownloadCacheClient client = new DownloadCacheClient();
            client.callbackListener = callbackWrapper;
            delegate = client;
        }
        // Stays false until CacheLoadCallback runs; hasPendingLoad waits on this flag.
        ready = false;
        handler = new WeakHandler2(Looper.getMainLooper(), callback);
        DownloadManager.notifySyncEvent(SyncStatus.SYNC_START);
        // Snapshot of the memory cache taken under its lock: key 0 and null values are skipped,
        // and chunk lists are copied into new CopyOnWriteArrayLists so the restore does not share
        // the cache's own lists.
        SparseArray<DownloadInfo> tempInfoMap = new SparseArray<>();
        SparseArray<List<DownloadChunk>> tempChunkMap = new SparseArray<>();
        synchronized (this.memoryCache) {
            SparseArray<DownloadInfo> infoArray = memoryCache.infoMap;
            for (int i = 0; i < infoArray.size(); i++) {
                int key = infoArray.keyAt(i);
                if (key != 0) {
                    DownloadInfo info = infoArray.get(key);
                    if (info != null) {
                        tempInfoMap.put(key, info);
                    }
                }
            }
            SparseArray<List<DownloadChunk>> chunkMap = memoryCache.chunkMap;
            for (int i = 0; i < chunkMap.size(); i++) {
                int key = chunkMap.keyAt(i);
                if (key != 0) {
                    List<DownloadChunk> value = chunkMap.get(key);
                    if (value != null) {
                        tempChunkMap.put(key, new CopyOnWriteArrayList<DownloadChunk>(value));
                    }
                }
            }
        }
        // The same two maps go to restoreCache and to the callback, so whatever the restore adds
        // to them is what CacheLoadCallback merges back into the memory cache.
        delegate.restoreCache(tempInfoMap, tempChunkMap, new CacheLoadCallback(this, tempInfoMap, tempChunkMap));
    }

    @Override
    public void insertChunk(final DownloadChunk chunk) {
        this.memoryCache.insertChunk(chunk);
        // Shared by the writers below: in remote mode getService(true) is asked for the controller
        // on every call, and a null result sends the write to the delegate instead.
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.updateChunk(chunk);
            } else {
                delegate.insertChunk(chunk);
            }
        } else {
            delegate.insertChunk(chunk);
        }
    }

    @Override
    public List<DownloadChunk> queryChunks(final int id) {
        return this.memoryCache.queryChunks(id);
    }

    @Override
    public boolean deleteChunks(final int id) {
        // The store is written first, then the id's info, chunk entry and chunk map are all
        // removed from memory; true is returned whatever the store did.
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.isTaskDeleted(id);
            } else {
                delegate.deleteChunks(id);
            }
        } else {
            delegate.deleteChunks(id);
        }
        this.memoryCache.deleteInfo(id);
        this.memoryCache.deleteChunk(id);
        this.memoryCache.clearChunks(id);
        return true;
    }

    @Override
    public void updateChunk(final DownloadChunk chunk) {
        // The memory cache is not touched; the chunk goes to the controller's updateChunk, or is
        // inserted into the delegate.
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.updateChunk(chunk);
            } else {
                delegate.insertChunk(chunk);
            }
        } else {
            delegate.insertChunk(chunk);
        }
    }

    @Override
    public void updateChunkProgress(final int id, final int chunkIndex, final int chunkId, final long chunkCurBytes) {
        // Forwarded only, with no memory cache update; the controller method used is
        // updateChunkDownloadedBytes.
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.updateChunkDownloadedBytes(id, chunkIndex, chunkId, chunkCurBytes);
            } else {
                delegate.updateChunkProgress(id, chunkIndex, chunkId, chunkCurBytes);
            }
        } else {
            delegate.updateChunkProgress(id, chunkIndex, chunkId, chunkCurBytes);
        }
    }

    @Override
    public void insertChunks(final int id, final List<DownloadChunk> chunks) {
        // A null or empty list does nothing. In remote mode only the memory cache receives the
        // chunks; the delegate is written only when it is the local store.
        if (chunks == null || chunks.size() == 0) {
            return;
        }
        this.memoryCache.insertChunks(id, chunks);
        if (!useRemoteService()) {
            delegate.updateChunks(id, chunks);
        }
    }

    @Override
    public void updateChunks(final int id, final List<DownloadChunk> chunks) {
        try {
            // Re-persists the cached info first; if none is cached, insertInfo gets null and
            // returns false without writing.
            DownloadInfo info = memoryCache.queryInfo(id);
            insertInfo(info);
            List<DownloadChunk> chunkList = chunks;
            // A null list means flush: the chunks currently held in memory for the id are written.
            // The queryInfo methods below rely on this to persist their changes.
            if (chunkList == null) {
                chunkList = memoryCache.queryChunks(id);
            }
            if (useRemoteService()) {
                DownloadController2 downloader = ServiceHolder.getService(true);
                if (downloader != null) {
                    downloader.replaceChunks(id, chunkList);
                } else {
                    delegate.updateChunks(id, chunkList);
                }
            } else {
                delegate.updateChunks(id, chunkList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChunkBytes(final int id, final int endPointer, final long chunkCurBytes) {
        // Unlike updateChunkProgress, this updates the memory cache before forwarding; the
        // controller method here is updateChunkProgress.
        memoryCache.updateChunkBytes(id, endPointer, chunkCurBytes);
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.updateChunkProgress(id, endPointer, chunkCurBytes);
            } else {
                delegate.updateChunkBytes(id, endPointer, chunkCurBytes);
            }
        } else {
            delegate.updateChunkBytes(id, endPointer, chunkCurBytes);
        }
    }

    @Override
    public boolean insertInfo(final DownloadInfo inputInfo) {
        if (inputInfo == null) {
            return false;
        }
        DownloadInfo info = inputInfo;
        // The result comes from the memory cache alone; the store or controller write does not
        // affect it.
        boolean b = this.memoryCache.insertInfo(info);
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.isTaskExists(info);
            } else {
                delegate.insertInfo(info);
            }
        } else {
            delegate.insertInfo(info);
        }
        return b;
    }

    @Override
    public void updateInfo(final DownloadInfo info) {
        if (info == null) {
            return;
        }
        // Memory only: nothing reaches the delegate or controller until a later call such as
        // updateChunks or persistInfo writes the info.
        this.memoryCache.insertInfo(info);
    }

    @Override
    public void updateStatus(final int id, final int cvarId, final int status, final int cacheStatus) {
        // Forwarded without touching the memory cache; the controller method used is
        // updateChunkRange.
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.updateChunkRange(id, cvarId, status, cacheStatus);
            } else {
                delegate.updateStatus(id, cvarId, status, cacheStatus);
            }
        } else {
            delegate.updateStatus(id, cvarId, status, cacheStatus);
        }
    }

    @Override
    public DownloadInfo queryInfoAt(final int id, final long downloadedLength) {
        // The cached info is changed in place to the given length and status -2, then its info and
        // chunks are flushed; with nothing cached, null is returned after the flush attempt.
        DownloadInfo info = this.memoryCache.queryInfo(id);
        if (info != null) {
            info.setCurBytesSafely(downloadedLength, false); // 更新最新进度
            info.setStatus(-2);
        }
        updateChunks(id, null); // flush chunks.
        return info;
    }

    @Override
    public DownloadInfo queryInfoByGroupId(final int groupId) {
        // Sets status 2 on the cached entry for this id and persists it, syncing to the controller
        // in remote mode.
        DownloadInfo result = this.memoryCache.queryInfo(groupId);
        if (result != null) {
            result.setStatus(2);
        }
        persistInfo(result, true);
        return result;
    }

    @Override
    public DownloadInfo queryInfoByOffset(final int id, final long start) {
        // The flush runs whether or not a result was found, writing the id's current in-memory
        // chunks.
        DownloadInfo result = this.memoryCache.queryInfoByOffset(id, start);
        updateChunks(id, null); // flush chunks.
        return result;
    }

    @Override
    public DownloadInfo queryInfoByTime(final int id, final long time) {
        // Marks the cached info with status -1 and clears writingData before the flush.
        DownloadInfo info = this.memoryCache.queryInfo(id);
        if (info != null) {
            info.setCurBytesSafely(time, false); // 更新最新进度.
            info.setStatus(-1);
            info.writingData = false;
        }
        updateChunks(id, null);
        return info;
    }

    @Override
    public DownloadInfo queryInfoByGroup(final int appId) {
        DownloadInfo info = this.memoryCache.queryInfoByGroup(appId);
        persistInfo(info, true);
        return info;
    }

    @Override
    public DownloadInfo queryInfoByPair(final int groupId, final int id) {
        DownloadInfo info = this.memoryCache.queryInfoByPair(groupId, id);
        persistInfo(info, true);
        return info;
    }

    @Override
    public DownloadInfo queryInfoBySize(final int id, final long total) {
        // syncRemote is false here, so in remote mode the result is not written anywhere; only a
        // local delegate persists it.
        DownloadInfo info = this.memoryCache.queryInfoBySize(id, total);
        persistInfo(info, false);
        return info;
    }

    @Override
    public DownloadInfo queryInfoByFlag(final int flag) {
        // Status 1 is set on the cached info before it is persisted.
        DownloadInfo info = this.memoryCache.queryInfo(flag);
        if (info != null) {
            info.setStatus(1);
        }
        persistInfo(info, true);
        return info;
    }

    @Override
    public DownloadInfo queryInfoByKeys(final int id, final long appId, final String cvarId, final String chunkPath) {
        DownloadInfo info = this.memoryCache.queryInfoByKeys(id, appId, cvarId, chunkPath);
        persistInfo(info, true);
        return info;
    }

    @Override
    public DownloadInfo queryInfoByStatus(final int mode) {
        // Status -7 is set on the cached info before it is persisted.
        DownloadInfo info = this.memoryCache.queryInfo(mode);
        if (info != null) {
            info.setStatus(-7);
        }
        persistInfo(info, true);
        return info;
    }

    @Override
    public DownloadInfo queryInfo(final int id) {
        // Pure memory lookups from here to queryAllInfos; before the load finishes they see only
        // what the cache holds so far.
        return this.memoryCache.queryInfo(id);
    }

    @Override
    public List<DownloadInfo> queryInfosByName(String hostName) {
        return this.memoryCache.queryInfosByName(hostName);
    }

    @Override
    public List<DownloadInfo> queryInfosByPath(String hostName) {
        return this.memoryCache.queryInfosByPath(hostName);
    }

    @Override
    public List<DownloadInfo> queryInfosByTag(String hostName) {
        return this.memoryCache.queryInfosByTag(hostName);
    }

    @Override
    public List<DownloadInfo> queryInfosByUrl(String hostName) {
        return this.memoryCache.queryInfosByUrl(hostName);
    }

    @Override
    public List<DownloadInfo> queryAllInfos() {
        return this.memoryCache.queryAllInfos();
    }

    /**
     * 删除下载任务
     */
    @Override
    public boolean deleteInfo(final int id) {
        // Only SQLiteException from the store is caught; the memory entry is still removed and
        // true returned. Chunks are left in place here; deleteChunks removes those.
        try {
            if (useRemoteService()) {
                DownloadController2 downloader = ServiceHolder.getService(true);
                if (downloader != null) {
                    downloader.hasChunks(id);
                } else {
                    delegate.deleteInfo(id);
                }
            } else {
                delegate.deleteInfo(id);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        this.memoryCache.deleteInfo(id);
        return true;
    }

    @Override
    public void deleteChunk(int id) {
        // Memory first, then the controller's removeTaskData, or the delegate.
        this.memoryCache.deleteChunk(id);
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.removeTaskData(id);
            } else {
                delegate.deleteChunk(id);
            }
        } else {
            delegate.deleteChunk(id);
        }
    }

    @Override
    public boolean saveChunkMap(final int id, final Map<Long, Segment2> chunkMap) {
        // Written to both memory and the delegate with no remote routing; the return value is
        // false in every case.
        this.memoryCache.saveChunkMap(id, chunkMap);
        this.delegate.saveChunkMap(id, chunkMap);
        return false;
    }

    @Override
    public List<Segment2> getChunkInfos(final int id) {
        // A null or empty result from memory falls back to the delegate, whose list is returned
        // without being cached.
        List<Segment2> result = this.memoryCache.getChunkInfos(id);
        if (result == null || result.size() == 0) {
            return delegate.getChunkInfos(id);
        }
        return result;
    }


    @Override
    public void clearChunks(final int chunkId) {
        this.memoryCache.clearChunks(chunkId);
        this.delegate.clearChunks(chunkId);
    }

    @Override
    public Map<Long, Segment2> getChunkMap(final int id) {
        // On a miss the delegate's map is saved into the memory cache, so later calls are served
        // from memory; whatever the delegate returns, even null or empty, is stored and returned.
        Map<Long, Segment2> result = this.memoryCache.getChunkMap(id);
        if (result == null || result.isEmpty()) {
            result = this.delegate.getChunkMap(id);
            this.memoryCache.saveChunkMap(id, result); // 更新缓存.
        }
        return result;
    }

    @Override
    public void clearAll() {
        try {
            // A SQLiteException from the memory clear is printed, and the store or controller
            // clear still runs.
            this.memoryCache.clearAll();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (useRemoteService()) {
            DownloadController2 downloader = ServiceHolder.getService(true);
            if (downloader != null) {
                downloader.clearTasks();
            } else {
                delegate.clearAll();
            }
        } else {
            delegate.clearAll();
        }
    }

    @Override
    public boolean isEmpty() {
        return ready;
    }

    @Override
    public boolean hasPendingLoad() {
        // The fast path reads the volatile flag without locking. Otherwise the thread waits on
        // this monitor for at most 5000 ms, and CacheLoadCallback's notifyAll ends the wait early.
        if (this.ready) {
            return true;
        }
        synchronized (this) {
            // Rechecked under the lock so that a notify landing between the first check and the
            // lock is not waited out.
            if (!this.ready) {
                try { // NOPMD
                    this.wait(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Read again after the wait, so false means the load had not finished in time; an
        // interrupt is printed and not re-raised.
        return this.ready;
    }

    public void scheduleResume() {
        // Delay in ms is 4000 when task_resume_delay is on; otherwise 1000 on Android 6.0 (M) and
        // later, and 5000 below it. For example, with the setting off on API 28 the delay is 1000.
        long delay = 0;
        boolean isTaskResumeDelay = DownloadSetting.defaultSetting.getBoolean("task_resume_delay", false);
        if (isTaskResumeDelay) {
            delay = 4000;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delay = 1000;
            } else {
                delay = 5000;
            }
        }
        // Message 1 is the one callback acts on.
        Message message = this.handler.obtainMessage(1);
        this.handler.sendMessageDelayed(message, delay);
    }

    public final void persistInfo(DownloadInfo info, boolean syncRemote) {
        // Null is ignored. A local delegate always gets insertInfo. In remote mode the info is
        // written only when syncRemote is true, via the controller's isTaskExists or the delegate
        // as fallback.
        if (info == null) {
            return;
        }

        if (useRemoteService()) {
            if (syncRemote) {
                DownloadController2 service = ServiceHolder.getService(true);
                if (service != null) {
                    service.isTaskExists(info);
                } else {
                    delegate.insertInfo(info);
                }
            }
        } else {
            delegate.insertInfo(info);
        }
    }

    public void showPendingNotifications() {
        // Returns until the load has finished. After the flag is set, later calls return early.
        if (!ready) {
            return;
        }
        if (notificationSent) {
            return;
        }
        // Set before the process check, so a non-main process also marks the flag and never
        // notifies.
        notificationSent = true;
        if (!CodecUtils.isMainProcess()) {
            return;
        }
        Context context = DownloadManager.context;
        DownloadInfoCallback callback;
        // The callback is read under the DownloadManager class lock.
        synchronized (DownloadManager.class) {
            callback = DownloadManager.infoCallback;
        }

        List<String> callbackTaskNames = null;
        List<DownloadInfo> infoList = null;
        // infoList exists only when the callback gives a non-empty name list; otherwise tasks are
        // still reported below, but none are handed over.
        if (callback != null) {
            callbackTaskNames = callback.getTaskNames();
            if (callbackTaskNames != null && !callbackTaskNames.isEmpty()) {
                infoList = new ArrayList<>();
            }
        }
        SparseArray<DownloadInfo> tempArray = new SparseArray<>();
        // The info map is copied under this object's monitor so the loop below runs without
        // holding it; key 0 and null entries are skipped.
        synchronized (this) {
            SparseArray<DownloadInfo> infoArray = memoryCache.infoMap;
            for (int i = 0; i < infoArray.size(); i++) {
                int key = infoArray.keyAt(i);
                if (key != 0) {
                    DownloadInfo info = infoArray.get(key);
                    if (info != null) {
                        tempArray.put(key, info);
                    }
                }
            }
        }

        if (tempArray.size() == 0) {
            return;
        }

        for (int i = 0; i < tempArray.size(); i++) {
            int key = tempArray.keyAt(i);
            if (key != 0) {
                DownloadInfo info = tempArray.get(key);

                if (info == null) {
                    continue;
                }

                int status = info.getRawStatus();
                boolean shouldNotify = false;
                // Every task with statusAtLoad in 1..11 is reported, whether or not it is later
                // notified.
                boolean isPendingTask = (info.statusAtLoad >= 1 && info.statusAtLoad <= 11);
                if (isPendingTask) {
                    AppUtils.reportDownloadCommon(DownloadManager.monitorDepend, info, null, -5);
                }
                // Only tasks whose mimeType is in the callback's non-empty name list go on.
                if (callbackTaskNames == null || infoList == null) {
                    continue;
                }
                String mime = info.mimeType;
                if (mime == null || !callbackTaskNames.contains(mime)) {
                    continue;
                }
                // A setting of 2 or more always notifies. Otherwise a task notifies if its status
                // is not -2, or if it is -2 and isPauseReservedOnWifi() holds.
                int ui = DownloadSetting.getByTaskId(info.getId()).getInt("enable_notification_ui", 0);
                if (ui >= 0x2) {
                    shouldNotify = true;
                } else if (status != -2) {
                    shouldNotify = true;
                } else if (info.isPauseReservedOnWifi()) {
                    shouldNotify = true;
                }
                if (shouldNotify) {
                    // resumedOnWifi is cleared before the info is handed over.
                    info.resumedOnWifi = false;
                    infoList.add(info);
                }
            }
        }

        // The list is handed over with type 1; nothing is called when no task qualified.
        if (callback != null && infoList != null && !infoList.isEmpty()) {
            callback.onInfosLoaded(infoList, 1);
        }
    }


    /**
     * Handed to the remote cache client: when the cache service stays unreachable, the client
     * replaces the owner's delegate with a local SQLite store.
     */
    public static class CallbackHolder implements DownloadManager.Provider.CallbackWrapper {
        public final DownloadProxy owner;

        public CallbackHolder(DownloadProxy owner) {
            this.owner = owner;
        }
    }
}
