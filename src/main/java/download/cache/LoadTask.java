/*
 * Loads every row of the downloader table on a database thread into caller-supplied maps,
 * normalizing statuses as it goes. Each row is either kept in infoMap (its id possibly recomputed
 * from the task key and save path) or set aside as stale. SqliteDownloadStore.syncDatabase then
 * deletes stale rows, rewrites changed ones and fills chunkMap for kept ids. Entries whose info is
 * incomplete are then pruned from both maps, and notifyLoaded hands the maps to the store's
 * listener.
 */
package download.cache;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import app.download.ipc.CodecUtils;
import app.util.device.AppUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.service.DownloadManager;
import download.service.impl.CacheLoadCallback;
import download.service.impl.TaskKeyGenerator;
import download.setting.DownloadSetting;

import java.util.ArrayList;

public class LoadTask implements Runnable {
    public final SqliteDownloadStore store;
    /**
     * Filled in place, keyed by download id; owned by the caller that passed it in.
     */
    public final SparseArray infoMap;
    public final SparseArray chunkMap;
    public final Marker callback;

    public LoadTask(SqliteDownloadStore store, SparseArray infoMap, SparseArray chunkMap, Marker callback) {
        this.store = store;
        this.infoMap = infoMap;
        this.chunkMap = chunkMap;
        this.callback = callback;
    }

    @Override
    public void run() {
        store.ensureDatabase();
        // ensureDatabase swallows open errors, so the database can still be null; then nothing is
        // loaded and no listener is notified.
        if (SqliteDownloadStore.database == null) {
            return;
        }
        TaskKeyGenerator keyGen = DownloadManager.getNetworkMonitor();
        SparseArray<DownloadInfo> updateBuffer = new SparseArray<>();
        ArrayList<Integer> staleIds = new ArrayList<>();
        ArrayList<DownloadInfo> staleInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = SqliteDownloadStore.database.rawQuery("SELECT * FROM downloader", null);
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(cursor);
                // Captured before the reset below can rewrite the status.
                info.statusAtLoad = info.getRawStatus();
                int status = info.getStatus();
                // tasks stored in an unfinished state are moved to status -5
                boolean needsReset = status == 4
                        || status == 3
                        || status == -1
                        || status == 5
                        || status == 8
                        || ((status == 1 || status == 2) && info.getCurBytes() > 0L);
                // Example: status 2 with 1024 current bytes becomes -5, while status 2 with 0
                // bytes keeps its status.
                if (needsReset) {
                    info.setStatus(-5);
                    boolean updateDb = DownloadSetting.defaultSetting.getBoolean("status_not_update_to_db", true);
                    if (updateDb) {
                        updateBuffer.put(info.getId(), info);
                    }
                }
                boolean markStale = false;
                if (TextUtils.isEmpty(info.savePath) || TextUtils.isEmpty(info.name)) {
                    markStale = true;
                } else {
                    // Status 1 with getCurBytes() at 0 or below is dropped as stale.
                    if (info.getStatus() != 1 || info.getCurBytes() > 0L) {
                        // Statuses -3 and 11 skip the file check; any other kept task whose
                        // downloaded file fails isDownloadedFileValid is reset for retry.
                        if ((info.getStatus() != -3
                                && info.getStatus() != 11)
                                && !info.isDownloadedFileValid()) {
                            info.resetForRetry();
                        }
                    } else {
                        markStale = true;
                    }
                    // Status 11 is turned into -5 only after the file check, so it never goes
                    // through resetForRetry.
                    if (info.getStatus() == 11) {
                        info.setStatus(-5);
                    }
                    if (CodecUtils.isTaskStale(info.getStatus(), info.savePath, info.name)) {
                        // When CodecUtils reports the task stale, this flag decides between
                        // dropping the task and only resetting its progress.
                        boolean keepExtra = AppUtils.hasFlag(33554432);
                        if (keepExtra) {
                            markStale = true;
                        } else {
                            info.resetProgress();
                        }
                    }
                }
                if (markStale) {
                    // Ids feed the plain id-based delete; infos feed applyRedirects and the
                    // cast-based delete chosen by setting.
                    staleIds.add(info.getId());
                    staleInfos.add(info);
                } else {
                    int oldId = info.getId();
                    int newId;
                    if (keyGen != null) {
                        String taskKey = info.getTaskKey();
                        if (TextUtils.isEmpty(taskKey)) {
                            taskKey = info.url;
                        }
                        newId = keyGen.buildKey(taskKey, info.savePath);
                    } else {
                        // With no key generator the new id is 0, so any row with a nonzero id
                        // differs and is queued for rewrite.
                        newId = 0;
                    }
                    if (newId != oldId) {
                        info.downloadId = newId;
                        // Buffered under the old id so syncDatabase deletes the old row and
                        // inserts the row under its new id. Example: old 7, new 12 deletes row 7,
                        // then inserts the info and moves its chunk rows to 12.
                        updateBuffer.put(oldId, info);
                    }
                    infoMap.put(info.getId(), info);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            CodecUtils.closeCursor(cursor);
        }
        // Runs before syncDatabase so redirected-path files are deleted while their infos are
        // still in hand.
        store.applyRedirects(staleInfos);
        // Also fills chunkMap for kept ids, which is why the pruning below removes from chunkMap
        // as well.
        store.syncDatabase(staleInfos, staleIds, updateBuffer, infoMap, chunkMap);
        try {
            ArrayList<Integer> toRemove = new ArrayList<>();
            if (infoMap != null) {
                for (int i = 0; i < infoMap.size(); i++) {
                    int key = infoMap.keyAt(i);
                    // Entries under key 0 are never pruned here.
                    if (key != 0) {
                        DownloadInfo info = (DownloadInfo) infoMap.get(key);
                        // With flag 8192 set, entries with status -3 are kept even when
                        // isInfoComplete() is false.
                        boolean hasKeepFlag = AppUtils.hasFlag(8192);
                        if (hasKeepFlag) {
                            if (info != null && !info.isInfoComplete() && info.getStatus() != -3) {
                                toRemove.add(info.getId());
                                chunkMap.remove(info.getId());
                            }
                        } else if (info != null && !info.isInfoComplete()) {
                            toRemove.add(info.getId());
                            chunkMap.remove(info.getId());
                        }
                    }
                }
                // Removal is deferred so keyAt indices do not shift during the scan above.
                for (Integer id : toRemove) {
                    infoMap.remove(id);
                }
            }
        } catch (Throwable ignored2) {
        }
        // With a callback it is told first, then loadFailed is set before the listener runs;
        // without one only the listener is told.
        if (callback != null) {
            ((CacheLoadCallback) callback).onCacheLoaded();
            store.loadFailed = true;
            store.notifyLoaded(infoMap, chunkMap);
        } else {
            store.notifyLoaded(infoMap, chunkMap);
        }
    }
}
