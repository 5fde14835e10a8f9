/*
 * Keeps download records entirely in memory, in three SparseArrays keyed by an int id: info
 * records, chunk lists and segment maps. Many "query" methods are also writes: they look up the
 * stored DownloadInfo, change its status, byte count or flags in place, and return that same
 * object. Most methods lock on this instance, but several query variants are not synchronized, so
 * they change the record after queryInfo has released the lock. deleteChunks is the call that
 * removes an id from all three maps; clearAll empties only the info and chunk maps.
 */
package download.service.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.segment.Segment2;
import download.service.DownloadStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadCacheImpl implements DownloadStore {

    /**
     * Keyed by DownloadInfo.getId(); insertInfo replaces any earlier record with the same id.
     */
    public final SparseArray<DownloadInfo> infoMap = new SparseArray<>();
    /**
     * insertChunk files each chunk under its own chunkId field, so a list here is found by that
     * value rather than by an info id.
     */
    public final SparseArray<List<DownloadChunk>> chunkMap = new SparseArray<>();
    /**
     * Holds the map object passed to saveChunkMap itself, so later changes the caller makes to
     * that map are visible here.
     */
    public final SparseArray<Map<Long, Segment2>> segmentMap = new SparseArray<>();

    @Override
    public synchronized boolean insertInfo(DownloadInfo info) {
        // A null info is ignored and reports true, the same result as replacing an existing entry.
        if (info == null) {
            return true;
        }
        // Returns false for a new id and true for a replacement; inserting id 7 twice gives false,
        // then true.
        boolean isExist = infoMap.get(info.getId()) != null;
        infoMap.put(info.getId(), info);
        return isExist;
    }

    @Override
    public synchronized DownloadInfo queryInfo(int downloadId) {
        try {
            return infoMap.get(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DownloadInfo queryInfoByGroup(int downloadId) {
        // Sets status 5 and clears isFirstDownload on the stored object after queryInfo's lock is
        // released.
        DownloadInfo info = queryInfo(downloadId);
        if (info != null) {
            info.setStatus(5);
            info.isFirstDownload=false;
        }

        return info;
    }

    @Override
    public void updateInfo(DownloadInfo newInfo) {
        // The new-or-replaced flag from insertInfo is discarded.
        insertInfo(newInfo);
    }

    @Override
    public synchronized DownloadInfo queryInfoByPair(int downloadId, int factor) {
        DownloadInfo info = queryInfo(downloadId);
        if (info != null) {
            // Overwrites chunkCount with factor on the cached record.
            info.chunkCount = factor;
        }

        return info;
    }

    @Override
    public DownloadInfo queryInfoByGroupId(int downloadId) {
        DownloadInfo info = queryInfo(downloadId);
        if (info != null) {
            info.setStatus(2);
        }

        return info;
    }

    @Override
    public synchronized boolean deleteInfo(int downloadId) {
        // Reports true even when no entry existed for the id.
        infoMap.remove(downloadId);
        return true;
    }

    @Override
    public synchronized List<DownloadInfo> queryInfosByName(String packageName) {
        // Returns null for an empty name or an empty store, but an empty list when nothing
        // matches; a match needs mimeType equal to packageName and status -3.
        if (TextUtils.isEmpty(packageName))
            return null;
        if (infoMap.size() == 0)
            return null;
        List<DownloadInfo> list = new ArrayList<>();
        for (int i = 0; i < infoMap.size(); i++) {
            int key = infoMap.keyAt(i);
            DownloadInfo downloadInfo = infoMap.get(key);
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.mimeType) && downloadInfo.mimeType.equals(packageName) && downloadInfo.getStatus() == -3) {
                list.add(downloadInfo);
            }
        }
        return list;
    }

    @Override
    public synchronized List<DownloadInfo> queryAllInfos() {
        // An empty store gives null rather than an empty list.
        if (infoMap.size() == 0) {
            return null;
        }
        List<DownloadInfo> tempInfoMap = new ArrayList<>(infoMap.size());
        for (int i = 0; i < infoMap.size(); i++) {
            // SparseArray keeps keys sorted, so the list comes out in ascending id order.
            DownloadInfo downloadInfo = infoMap.valueAt(i);
            if (downloadInfo != null) {
                tempInfoMap.add(downloadInfo);
            }
        }
        return tempInfoMap;
    }

    /**
     * Does nothing; chunk lists change only through insertChunk, insertChunks, updateChunkBytes
     * and updateChunkProgress.
     */
    @Override
    public void updateChunks(int id, List<DownloadChunk> chunks) {

    }

    @Override
    public void updateChunk(DownloadChunk chunk) {

    }

    /**
     * Always reports false, whatever the maps contain.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean hasPendingLoad() {
        return false;
    }

    @Override
    public boolean deleteChunks(int downloadId) {
        // Removes the info record, the chunk list and the segment map for the id; always returns
        // true.
        deleteInfo(downloadId);
        deleteChunk(downloadId);
        clearChunks(downloadId);
        return true;
    }

    @Override
    public void updateStatus(int id, int status, int chunkId, int subId) {

    }

    @Override
    public DownloadInfo queryInfoAt(int downloadId, long delayTime) {
        DownloadInfo info = queryInfo(downloadId);
        if (info != null) {
            // delayTime is stored as the current byte count, then status becomes -2.
            info.setCurBytesSafely(delayTime,false);
            info.setStatus(-2);
        }

        return info;
    }

    @Override
    public DownloadInfo queryInfoByTime(int id, long time) {
        DownloadInfo info = queryInfo(id);
        if (info != null) {
            info.setCurBytesSafely(time,false);
            info.setStatus(-1);
            info.isFirstDownload=false;
        }

        return info;
    }

    @Override
    public synchronized void insertChunk(DownloadChunk chunk) {
        // The list is created on the first chunk for a key; later chunks are appended, and
        // duplicates are kept.
        int downloadId = chunk.chunkId;
        List<DownloadChunk> chunks = chunkMap.get(downloadId);
        if (chunks == null) {
            chunks = new ArrayList<>();
            chunkMap.put(downloadId, chunks);
        }
        chunks.add(chunk);
    }

    @Override
    public synchronized void deleteChunk(int downloadId) {
        chunkMap.remove(downloadId);
    }

    @Override
    public synchronized void updateChunkBytes(int downloadId, int chunkId, long chunkCount) {
        // Only the first list element whose chunkIndex equals chunkId gets the new offset; a
        // missing list or no match changes nothing.
        List<DownloadChunk> chunks = queryChunks(downloadId);
        if (chunks == null) {
            return;
        }
        for (DownloadChunk chunk : chunks
        ) {
            if (chunk == null) {
                continue;
            }
            if (chunk.chunkIndex == chunkId) {
                chunk.setCurOffset(chunkCount);
                break;
            }
        }
    }

    @Override
    public synchronized List<DownloadChunk> queryChunks(int downloadId) {
        return chunkMap.get(downloadId);
    }

    @Override
    public synchronized void insertChunks(int downloadId, List<DownloadChunk> chunks) {
        // A null list leaves existing chunks untouched.
        if(chunks == null) {
            return;
        }
        // Entries stored under downloadId are dropped first; each chunk is then filed under its
        // own chunkId.
        deleteChunk(downloadId);
        for (DownloadChunk chunk : chunks) {
            if (chunk == null) {
                continue;
            }
            insertChunk(chunk);
            // Sub-chunks go into the same flat list right after their parent; a parent with two
            // subs stored under one chunkId gives [parent, sub1, sub2].
            if (chunk.hasSubChunks()) {
                for (DownloadChunk subChunk : chunk.subChunks) {
                    insertChunk(subChunk);
                }
            }
        }
    }

    @Override
    public synchronized List<DownloadInfo> queryInfosByUrl(String packageName) {
        // Matches mimeType against the argument and keeps only statuses -1, -2, -7, -4 and -5;
        // null for empty input or an empty store.
        if (TextUtils.isEmpty(packageName))
            return null;
        if (infoMap.size() == 0)
            return null;
        List<DownloadInfo> list = new ArrayList<>();
        for (int i = 0; i < infoMap.size(); i++) {
            int key = infoMap.keyAt(i);
            DownloadInfo downloadInfo = infoMap.get(key);
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.mimeType) && downloadInfo.mimeType.equals(packageName)) {
                int status = downloadInfo.getStatus();
                if (status == -1 || status == -2 || status == -7 || status == -4 || status == -5) {
                    list.add(downloadInfo);
                }
            }
        }
        return list;
    }

    @Override
    public synchronized List<DownloadInfo> queryInfosByTag(String tag) {
        // Unlike the other list queries, this one never returns null; a null tag gives an empty
        // list, and matching is on the url field.
        List<DownloadInfo> list = new ArrayList<>();
        try {
            DownloadInfo downloadInfo;
            int size = infoMap.size();
            for (int i = 0; i < size; i++) {
                downloadInfo = infoMap.valueAt(i);
                if (tag != null && tag.equals(downloadInfo.url)) {
                    list.add(downloadInfo);
                }
            }
        } catch (Exception e) {
            // If an exception is thrown midway, the entries matched so far are returned.
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public DownloadInfo queryInfoByFlag(int flagId) {
        DownloadInfo info = queryInfo(flagId);
        if (info != null) {
            // Sets status 1 on the stored record.
            info.setStatus(1);
        }

        return info;
    }

    @Override
    public DownloadInfo queryInfoByStatus(int downloadId) {
        DownloadInfo info = queryInfo(downloadId);
        if (info != null) {
            // Sets status -7 on the stored record.
            info.setStatus(-7);
        }

        return info;
    }

    @Override
    public synchronized void updateChunkProgress(int downloadId, int chunkId, int parentId, long progress) {
        // Example: parentId 0, chunkId 2 finds the chunk with chunkIndex 0 and sets progress as
        // the offset of its sub-chunk with chunkIndex 2; other sub-chunks are untouched.
        List<DownloadChunk> chunks = queryChunks(downloadId);
        if (chunks == null) {
            return;
        }
        for (DownloadChunk chunk : chunks
        ) {
            // A parent is taken only when its chunkIndex equals parentId and hasSubChunks() is
            // true.
            if (chunk == null || chunk.chunkIndex != parentId || !chunk.hasSubChunks()) {
                continue;
            }
            if (chunk.subChunks != null) {
                for (DownloadChunk subChunk : chunk.subChunks) {
                    if (subChunk == null) {
                        continue;
                    }
                    if (subChunk.chunkIndex == chunkId) {
                        subChunk.setCurOffset(progress);
                        break;
                    }
                }
            }
            // only the first matching parent chunk is handled
            break;
        }
    }

    @Override
    public DownloadInfo queryInfoByOffset(int id, long offset) {
        DownloadInfo info = queryInfo(id);
        if (info != null) {
            // Stores offset as the byte count, sets status -3 and clears both first-time flags.
            info.setCurBytesSafely(offset,false);
            info.setStatus(-3);
            info.isFirstDownload=false;
            info.isFirstSuccess=false;
        }
        return info;
    }

    @Override
    public DownloadInfo queryInfoBySize(int id, long size) {
        DownloadInfo info = queryInfo(id);
        if (info != null) {
            info.setCurBytesSafely(size,false);
            // Statuses -3, -2, -1, -7 and -4 are kept; any other status, for example 1, becomes 4
            // once the size is stored.
            int status = info.getStatus();
            if (status != -3 && status != -2 &&
                    status != -1 && status != -7) {
                if (info.getStatus() != -4) {
                    info.setStatus(4);
                }
            }
        }

        return info;
    }

    @Override
    public DownloadInfo queryInfoByKeys(int id, long total, String eTag, String fileName) {
        DownloadInfo info = queryInfo(id);
        if (info != null) {
            // totalBytes and eTag are overwritten even with null or empty values; name is filled
            // only while it is empty; status becomes 3.
            info.totalBytes = total;
            info.eTag = eTag;
            if (TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(fileName)) {
                info.name = fileName;
            }
            info.setStatus(3);
        }

        return info;
    }

    @Override
    public synchronized void clearAll() {
        // segmentMap is left as is; clearChunks or deleteChunks removes its entries per id.
        infoMap.clear();
        chunkMap.clear();
    }

    @Override
    public synchronized List<DownloadInfo> queryInfosByPath(String path) {
        // path is compared with mimeType, and only statuses -1 and -7 are kept; null for empty
        // input or an empty store.
        if (TextUtils.isEmpty(path))
            return null;
        if (infoMap.size() == 0)
            return null;
        List<DownloadInfo> list = new ArrayList<>();
        for (int i = 0; i < infoMap.size(); i++) {
            int key = infoMap.keyAt(i);
            DownloadInfo downloadInfo = infoMap.get(key);
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.mimeType) && downloadInfo.mimeType.equals(path)) {
                int status = downloadInfo.getStatus();
                if (status == -1 || status == -7) {
                    list.add(downloadInfo);
                }
            }
        }
        return list;
    }

    @Override
    public synchronized boolean saveChunkMap(final int downloadId, final Map<Long, Segment2> chunks) {
        // Replaces any earlier map for the id; always reports false.
        segmentMap.put(downloadId, chunks);
        return false;
    }

    @Override
    public synchronized void clearChunks(int downloadId) {
        segmentMap.remove(downloadId);
    }

    @Override
    public synchronized List<Segment2> getChunkInfos(int downloadId) {
        // Returns a new list of the map's values in its iteration order; null when no map is
        // stored or it is empty.
        Map<Long, Segment2> segHashMap = segmentMap.get(downloadId);
        if (segHashMap != null && !segHashMap.isEmpty()) {
            List<Segment2> segments = new ArrayList<>(segHashMap.values());
            return segments;
        }
        return null;
    }

    @Override
    public synchronized Map<Long, Segment2> getChunkMap(int downloadId) {
        // Returns the stored map itself, not a copy.
        return segmentMap.get(downloadId);
    }
}
