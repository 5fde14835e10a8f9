package download.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import app.download.ipc.CodecUtils;
import app.download.state2.TableSchema;
import app.util.device.AppUtils;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.segment.Segment2;
import download.service.CachedDownloadStore;
import download.service.DownloadManager;
import download.setting.DownloadSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class SqliteDownloadStore extends SqlDownloadCache.Stub implements CachedDownloadStore {

    public static volatile SQLiteDatabase database;
    public volatile boolean loadFailed;
    public SqlCacheLoadCompleteCallback listener;
    public StatementCache infoTable;
    public StatementCache chunkTable;
    public StatementCache segmentTable;

    @Override
    public void init() {
        SparseArray<DownloadInfo> infoArray = new SparseArray<>();
        SparseArray<List<DownloadChunk>> chunkArray = new SparseArray<>();
        try {
            Executor pool = DownloadManager.getDbThreadPool();
            if (pool != null) {
                pool.execute(new LoadTask(this, infoArray, chunkArray, null));
            }
        } catch (Throwable ignored) {
        }
    }

    public void ensureDatabase() {
        if (database != null) {
            return;
        }
        synchronized (SqliteDownloadStore.class) {
            if (database != null) {
                return;
            }
            try {
                if (DatabaseHelper.instance == null) {
                    synchronized (DatabaseHelper.class) {
                        if (DatabaseHelper.instance == null) {
                            DatabaseHelper.instance = new DatabaseHelper();
                        }
                    }
                }
                database = DatabaseHelper.instance.getWritableDatabase();
                infoTable = new StatementCache(database, "downloader",
                        TableSchema.infoColumns, TableSchema.infoKeys);
                chunkTable = new StatementCache(database, "downloadChunk",
                        TableSchema.chunkColumns, TableSchema.chunkKeys);
                segmentTable = new StatementCache(database, "segments",
                        TableSchema.segmentColumns, TableSchema.segmentKeys);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void registerLoadCallback(SqlCacheLoadCompleteCallback callback) {
        this.listener = callback;
    }

    @Override
    public boolean insertInfo(final DownloadInfo info) {
        ensureDatabase();
        if (info == null || database == null) {
            return false;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                synchronized (SqliteDownloadStore.this) {
                    if (info == null) {
                        return;
                    }
                    try {
                        boolean exists = false;
                        try {
                            if (queryInfo(info.getId()) != null) {
                                exists = true;
                            }
                        } catch (Throwable ignored) {}
                        if (!exists) {
                            ensureDatabase();
                            if (database != null && infoTable != null) {
                                DownloadManager.executeDbTask(
                                        new SqlInsertTask(SqliteDownloadStore.this, info));
                            }
                            return;
                        }
                        if (infoTable == null) {
                            return;
                        }
                        SQLiteStatement updateStatement = infoTable.getUpdateStatement();
                        if (updateStatement == null) {
                            return;
                        }
                        synchronized (updateStatement) {
                            info.bindValues(updateStatement);
                            updateStatement.bindLong(info.bindIndex + 1, info.getId());
                            updateStatement.execute();
                        }
                    } catch (Throwable ignored) {}
                }
            }
        });
        return true;
    }

    @Override
    public void insertChunk(final DownloadChunk chunk) {
        ensureDatabase();
        if (database == null || chunkTable == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement insertStatement = chunkTable.getInsertStatement();
                    if (chunk == null) {
                        return;
                    }
                    if (insertStatement == null) {
                        return;
                    }
                    synchronized (insertStatement) {
                        chunk.bindValues(insertStatement);
                        insertStatement.executeInsert();
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void updateChunk(DownloadChunk chunk) {
        insertChunk(chunk);
    }

    @Override
    public void updateInfo(DownloadInfo info) {
    }

    public void applyRedirects(List<DownloadInfo> staleInfos) {
        try {
            for (DownloadInfo info : staleInfos) {
                if (info == null) {
                    continue;
                }
                info.initExtraJson();
                // A stale task saved under a redirected (engine-owned) path leaves its files
                // behind with its row, so they go too.
                if (info.extraJson.optBoolean("is_save_path_redirected", false)) {
                    download.file.UriFileUtils.deleteDownloadFiles(info, null);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void restoreCache(SparseArray<DownloadInfo> infoMap,
                             SparseArray<List<DownloadChunk>> chunkMap,
                             Marker callback) {
        try {
            LoadTask task = new LoadTask(this, infoMap, chunkMap, callback);
            Executor pool = DownloadManager.getDbThreadPool();
            if (pool != null) {
                pool.execute(task);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean hasPendingLoad() {
        return false;
    }

    @Override
    public void updateChunkBytes(final int downloadId, final int chunkIndex, final long curOffset) {
        ensureDatabase();
        if (downloadId == 0 || chunkIndex < 0 || curOffset < 0 || database == null || chunkTable == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement stmt = chunkTable.getUpdateStatement();
                    updateChunkOffsetStatement(downloadId, chunkIndex, curOffset, stmt);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void updateStatus(final int downloadId, final int startChunkIndex,
                             final int chunkCount, final int chunkIndex) {
        ensureDatabase();
        if (downloadId == 0 || chunkCount < 0 || chunkIndex == startChunkIndex
                || chunkIndex < 0 || database == null || chunkTable == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement stmt = chunkTable.getUpdateStatement();
                    updateChunkIndexStatement(downloadId, startChunkIndex, chunkCount, chunkIndex, stmt);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void updateChunkProgress(final int downloadId, final int totalChunks,
                                    final int chunkIndex, final long curOffset) {
        ensureDatabase();
        if (downloadId == 0 || totalChunks < 0 || chunkIndex < 0 || curOffset < 0L
                || database == null || chunkTable == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement stmt = chunkTable.getUpdateStatement();
                    updateHostChunkOffsetStatement(downloadId, totalChunks, chunkIndex, curOffset, stmt);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public void updateChunks(int downloadId, List<DownloadChunk> chunks) {
        try {
            deleteChunk(downloadId);
            if (chunks != null) {
                for (DownloadChunk chunk : chunks) {
                    if (chunk == null) {
                        continue;
                    }
                    insertChunk(chunk);
                    if (chunk.hasSubChunks()) {
                        for (DownloadChunk sub : chunk.subChunks) {
                            insertChunk(sub);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public DownloadInfo queryInfo(int downloadId) {
        ensureDatabase();
        if (database == null) {
            return null;
        }
        Cursor c = null;
        try {
            String query = String.format("SELECT * FROM %s WHERE %s = ?",
                    "downloader", "_id");
            c = database.rawQuery(query, new String[]{Integer.toString(downloadId)});
            if (c.moveToNext()) {
                return new DownloadInfo(c);
            }
        } catch (Throwable ignored) {
        } finally {
            CodecUtils.closeCursor(c);
        }
        return null;
    }

    @Override
    public List<DownloadInfo> queryInfosByUrl(String url) {
        return null;
    }

    @Override
    public List<DownloadInfo> queryInfosByName(String name) {
        return null;
    }

    @Override
    public List<DownloadInfo> queryAllInfos() {
        return null;
    }

    @Override
    public List<DownloadInfo> queryInfosByTag(String tag) {
        ensureDatabase();
        List<DownloadInfo> result = new ArrayList<>();
        if (database == null) {
            return result;
        }
        Cursor c = null;
        try {
            String query = String.format("SELECT * FROM %s WHERE %s = ?",
                    "downloader", "url");
            c = database.rawQuery(query, new String[]{tag});
            while (c.moveToNext()) {
                result.add(new DownloadInfo(c));
            }
        } catch (Throwable ignored) {
        } finally {
            CodecUtils.closeCursor(c);
        }
        return result;
    }

    @Override
    public void insertChunks(int downloadId, List<DownloadChunk> chunks) {
    }

    @Override
    public List<DownloadInfo> queryInfosByPath(String tag) {
        return null;
    }

    @Override
    public List<DownloadChunk> queryChunks(int downloadId) {
        ArrayList<DownloadChunk> result = new ArrayList<>();
        ensureDatabase();
        if (database == null) {
            return result;
        }
        Cursor c = null;
        try {
            String query = String.format("SELECT * FROM %s WHERE %s = ?",
                    "downloadChunk", "_id");
            c = database.rawQuery(query, new String[]{Integer.toString(downloadId)});
            while (c.moveToNext()) {
                result.add(new DownloadChunk(c));
            }
        } catch (Throwable ignored) {
        } finally {
            CodecUtils.closeCursor(c);
        }
        return result;
    }

    @Override
    public boolean deleteInfo(final int downloadId) {
        ensureDatabase();
        if (database == null) {
            return false;
        }
        StatementCache cache = infoTable;
        if (cache == null) {
            return false;
        }
        try {
            SQLiteStatement stmt = cache.getDeleteStatement();
            executeWithId(downloadId, stmt);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public void deleteChunk(final int downloadId) {
        ensureDatabase();
        if (database == null || chunkTable == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement stmt = chunkTable.getDeleteStatement();
                    executeWithId(downloadId, stmt);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public void executeWithId(int downloadId, SQLiteStatement stmt) {
        if (stmt == null) {
            return;
        }
        try {
            synchronized (stmt) {
                stmt.bindLong(1, downloadId);
                stmt.execute();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean deleteChunks(final int downloadId) {
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                deleteInfo(downloadId);
                deleteChunk(downloadId);
                clearChunks(downloadId);
            }
        });
        return true;
    }

    @Override
    public boolean isEmpty() {
        return loadFailed;
    }

    @Override
    public void clearAll() {
        ensureDatabase();
        if (database == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                synchronized (SqliteDownloadStore.this) {
                    try {
                        database.beginTransaction();
                        database.delete("downloader", null, null);
                        database.delete("downloadChunk", null, null);
                        database.setTransactionSuccessful();
                    } catch (Throwable ignored) {
                    }
                    endTransactionSafely();
                }
            }
        });
    }

    @Override
    public DownloadInfo queryInfoAt(int downloadId, long availableOffset) {
        ContentValues cv = new ContentValues();
        cv.put("status", -2);
        cv.put("curBytes", availableOffset);
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByStatus(int downloadId) {
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByGroup(int downloadId) {
        ContentValues cv = new ContentValues();
        cv.put("status", 5);
        cv.put("isFirstDownload", 0);
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByFlag(int downloadId) {
        ContentValues cv = new ContentValues();
        cv.put("status", -7);
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByTime(int downloadId, long totalBytes) {
        ContentValues cv = new ContentValues();
        cv.put("status", -1);
        cv.put("curBytes", totalBytes);
        if (totalBytes > 0L) {
            cv.put("isFirstDownload", 0);
        }
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByOffset(int downloadId, long offset) {
        ContentValues cv = new ContentValues();
        cv.put("status", -3);
        cv.put("curBytes", offset);
        cv.put("isFirstDownload", 0);
        cv.put("isFirstSuccess", 0);
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByGroupId(int downloadId) {
        return null;
    }

    @Override
    public DownloadInfo queryInfoBySize(int downloadId, long size) {
        ContentValues cv = new ContentValues();
        cv.put("status", 4);
        cv.put("curBytes", size);
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByKeys(int downloadId, long fileSize, String checksum, String baseName) {
        ContentValues cv = new ContentValues();
        cv.put("status", 3);
        cv.put("totalBytes", fileSize);
        cv.put("eTag", checksum);
        if (!TextUtils.isEmpty(baseName)) {
            cv.put("name", baseName);
        }
        updateInfoAsync(downloadId, cv);
        return null;
    }

    @Override
    public DownloadInfo queryInfoByPair(int downloadId, int statusCode) {
        ensureDatabase();
        if (database == null) {
            return null;
        }
        try {
            int retries = 10;
            while (database.isDbLockedByCurrentThread() && --retries >= 0) {
                try {
                    Thread.sleep(5L);
                } catch (Throwable ignored) {}
            }
            ContentValues cv = new ContentValues();
            cv.put("chunkCount", statusCode);
            database.update("downloader", cv,
                    "_id = ? ", new String[]{Integer.toString(downloadId)});
        } catch (Throwable ignored) {
        }
        return null;
    }

    public void updateChunkIndexStatement(int downloadId, int startChunkIndex, int chunkCount,
                                          int chunkIndex, SQLiteStatement stmt) {
        try {
            synchronized (stmt) {
                ContentValues cv = new ContentValues();
                cv.put("chunkIndex", chunkIndex);
                database.update("downloadChunk", cv,
                        "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?",
                        new String[]{
                                Integer.toString(downloadId),
                                Integer.toString(startChunkIndex),
                                Integer.toString(chunkCount)
                        });
            }
        } catch (Throwable ignored) {
        }
    }

    public void updateChunkOffsetStatement(int downloadId, int chunkIndex, long curOffset,
                                           SQLiteStatement stmt) {
        try {
            synchronized (stmt) {
                ContentValues cv = new ContentValues();
                cv.put("curOffset", curOffset);
                database.update("downloadChunk", cv,
                        "_id = ? AND chunkIndex = ?",
                        new String[]{
                                Integer.toString(downloadId),
                                Integer.toString(chunkIndex)
                        });
            }
        } catch (Throwable ignored) {
        }
    }

    public void updateHostChunkOffsetStatement(int downloadId, int startChunkIndex, int chunkCount,
                                               long curOffset, SQLiteStatement stmt) {
        try {
            synchronized (stmt) {
                ContentValues cv = new ContentValues();
                cv.put("curOffset", curOffset);
                database.update("downloadChunk", cv,
                        "_id = ? AND chunkIndex = ? AND hostChunkIndex = ?",
                        new String[]{
                                Integer.toString(downloadId),
                                Integer.toString(startChunkIndex),
                                Integer.toString(chunkCount)
                        });
            }
        } catch (Throwable ignored) {
        }
    }

    public final void updateInfoAsync(final int downloadId, final ContentValues cv) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        DownloadManager.executeDbTask(new Runnable() {
            @Override
            public void run() {
                try {
                    int retries = 10;
                    while (database.isDbLockedByCurrentThread() && --retries >= 0) {
                        try {
                            Thread.sleep(5L);
                        } catch (Throwable ignored) {}
                    }
                    database.update("downloader", cv,
                            "_id = ? ", new String[]{String.valueOf(downloadId)});
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public boolean saveChunkMap(int downloadId, Map<Long, Segment2> snapshotMap) {
        long start = System.currentTimeMillis();
        ensureDatabase();
        if (database == null) {
            return false;
        }
        JSONArray arr = new JSONArray();
        try {
            for (Long key : snapshotMap.keySet()) {
                Segment2 seg = snapshotMap.get(key);
                JSONObject json = seg.jsonSnapshot;
                if (json == null) {
                    seg.jsonSnapshot = json = new JSONObject();
                }
                json.put("st", seg.startOffset);
                json.put("cu", seg.getAvailableOffset());
                json.put("en", seg.endOffset);
                arr.put(json);
            }
        } catch (Throwable ignored) {}
        String info = "json=" + arr;
        StatementCache cache = segmentTable;
        // the INSERT OR REPLACE statement is compiled once and shared
        if (cache.replaceStatement == null) {
            String table = cache.tableName;
            String[] columns = cache.columnNames;
            StringBuilder builder = new StringBuilder("INSERT OR REPLACE INTO ");
            builder.append("\"" + table + "\"");
            builder.append(" (");
            AppUtils.appendQuotedArray(builder, columns);
            builder.append(") VALUES (");
            AppUtils.appendPlaceholders(builder, columns.length);
            String sql = builder.append(')').toString();
            SQLiteStatement compiled = cache.database.compileStatement(sql);
            synchronized (cache) {
                if (cache.replaceStatement == null) {
                    cache.replaceStatement = compiled;
                }
            }
            if (cache.replaceStatement != compiled) {
                compiled.close();
            }
        }
        SQLiteStatement stmt = cache.replaceStatement;
        synchronized (stmt) {
            stmt.clearBindings();
            stmt.bindLong(1, downloadId);
            stmt.bindString(2, arr.toString());
            stmt.execute();
        }
        long elapsed = System.currentTimeMillis() - start;
        return true;
    }

    @Override
    public List getChunkInfos(int downloadId) {
        Map<Long, Segment2> map = getChunkMap(downloadId);
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new ArrayList(map.values());
    }

    @Override
    public void clearChunks(int downloadId) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        try {
            SQLiteStatement stmt = segmentTable.getDeleteStatement();
            executeWithId(downloadId, stmt);
        } catch (Throwable ignored) {}
    }

    @Override
    public Map<Long, Segment2> getChunkMap(int downloadId) {
        ensureDatabase();
        if (database == null) {
            return null;
        }
        Cursor c = null;
        try {
            String query = String.format("SELECT * FROM %s WHERE %s = ?",
                    "segments", "_id");
            c = database.rawQuery(query, new String[]{Integer.toString(downloadId)});
            if (c.moveToNext()) {
                int col = c.getColumnIndex("info");
                String infoJson = col >= 0 ? c.getString(col) : null;
                Map<Long, Segment2> map = new HashMap<>();
                JSONArray arr = new JSONArray(infoJson);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    Segment2 seg = new Segment2(obj);
                    map.put(seg.startOffset, seg);
                }
                return map;
            }
        } catch (Throwable ignored) {
        } finally {
            CodecUtils.closeCursor(c);
        }
        return null;
    }

    public void notifyLoaded(SparseArray<DownloadInfo> infoMap,
                             SparseArray<List<DownloadChunk>> chunkMap) {
        try {
            HashMap<Integer, DownloadInfo> infos = CodecUtils.toHashMap(infoMap);
            HashMap<Integer, List<DownloadChunk>> chunks = CodecUtils.toHashMap(chunkMap);
            if (listener != null) {
                listener.onCacheLoaded(infos, chunks);
            }
        } catch (Throwable ignored) {
        }
    }

    public void syncDatabase(List<DownloadInfo> staleInfos, List<Integer> staleIds,
                             SparseArray<DownloadInfo> updatedInfos,
                             SparseArray<DownloadInfo> infoMap,
                             SparseArray<List<DownloadChunk>> chunkMap) {
        int updateCount = updatedInfos.size();
        if (updateCount < 0 || database == null) {
            return;
        }
        synchronized (database) {
            try {
                database.beginTransaction();
                if (!staleInfos.isEmpty()) {
                    if (DownloadSetting.defaultSetting.getBoolean("clear_invalid_task_error", false)) {
                        String[] args = new String[staleInfos.size()];
                        for (int i = 0; i < staleInfos.size(); i++) {
                            args[i] = String.valueOf(staleInfos.get(i).getId());
                        }
                        StringBuilder placeholder = new StringBuilder();
                        int placeholderCount = staleInfos.size() - 1;
                        placeholder.append(new String(new char[placeholderCount])).append("?");
                        String where = "CAST(_id AS TEXT) IN (" + placeholder.toString().replace("\u0000", "?,") + ")";
                        database.delete("downloader", where, args);
                        database.delete("downloadChunk", where, args);
                    } else {
                        String[] idArgs = new String[staleIds.size()];
                        for (int i = 0; i < staleIds.size(); i++) {
                            idArgs[i] = String.valueOf(staleIds.get(i));
                        }
                        String idWhere = AppUtils.appendPlaceholders(new StringBuilder("_id IN ("), idArgs.length).append(')').toString();
                        database.delete("downloader", idWhere, idArgs);
                        database.delete("downloadChunk", idWhere, idArgs);
                    }
                }
                for (int idx = 0; idx < updateCount; idx++) {
                    int key = updatedInfos.keyAt(idx);
                    DownloadInfo info = updatedInfos.get(key);
                    database.delete("downloader", "_id = ?", new String[]{String.valueOf(key)});
                    database.insert("downloader", null, info.toContentValues());
                    if (info.chunkCount > 1) {
                        List<DownloadChunk> chunks = queryChunks(key);
                        if (chunks.size() > 0) {
                            database.delete("downloadChunk", "_id = ?", new String[]{String.valueOf(key)});
                            for (DownloadChunk chunk : chunks) {
                                chunk.chunkId = info.getId();
                                database.insert("downloadChunk", null, chunk.toContentValues());
                            }
                        }
                    }
                }
                if (infoMap != null && chunkMap != null) {
                    int infoSize = infoMap.size();
                    for (int i = 0; i < infoSize; i++) {
                        int key = infoMap.valueAt(i).getId();
                        List<DownloadChunk> chunks = queryChunks(key);
                        chunks = CodecUtils.copyChunkList(chunks);
                        if (chunks.size() > 0) {
                            chunkMap.put(key, chunks);
                        }
                    }
                }
                database.setTransactionSuccessful();
            } catch (Throwable ignored) {
            } finally {
                endTransactionSafely();
            }
        }
    }

    public final void endTransactionSafely() {
        try {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Throwable ignored) {}
    }
}
