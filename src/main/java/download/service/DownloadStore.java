/*
 * Every task is keyed by an int id. Single-task queries pair that id with a second key such as a
 * resource id, time, offset, size, or worker id with directory and file. List queries go by name,
 * path, url or tag. Chunk data is kept in two forms: DownloadChunk lists and Segment2 maps keyed
 * by Long.
 */
package download.service;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.segment.Segment2;

import java.util.List;
import java.util.Map;

/**
 * 数据存储接口。
 * <p>
 * 定义了对任务 {@link DownloadInfo} 和分片 {@link DownloadChunk} 的操作。
 * </p>
 */
public interface DownloadStore {
    void updateStatus(int downloadId, int status, int retryCount, int errorCode);

    void updateChunkBytes(int downloadId, int chunkId, long bytes);

    void updateChunkProgress(int downloadId, int chunkId, int progress, long bytes);

    void insertChunks(int downloadId, List<DownloadChunk> chunks);

    void updateChunks(int downloadId, List<DownloadChunk> chunks);

    /**
     * insertInfo and deleteInfo report success as a boolean, while the update methods return
     * nothing.
     */
    boolean insertInfo(DownloadInfo info);

    DownloadInfo queryInfo(int id);

    void updateInfo(DownloadInfo info);

    DownloadInfo queryInfoByStatus(int id);

    DownloadInfo queryInfoByGroup(int id);

    DownloadInfo queryInfoByPair(int taskId, int resId);

    DownloadInfo queryInfoByTime(int taskId, long time);

    DownloadInfo queryInfoByOffset(int taskId, long offset);

    DownloadInfo queryInfoBySize(int taskId, long fileSize);

    DownloadInfo queryInfoByKeys(int taskId, long workerId, String dir, String file);

    DownloadInfo queryInfoByGroupId(int id);

    DownloadInfo queryInfoByFlag(int id);

    List<DownloadInfo> queryAllInfos();

    List<DownloadInfo> queryInfosByName(String name);

    List<DownloadInfo> queryInfosByPath(String path);

    List<DownloadInfo> queryInfosByUrl(String url);

    List<DownloadInfo> queryInfosByTag(String tag);

    boolean deleteInfo(int id);

    boolean isEmpty();

    boolean hasPendingLoad();

    List<DownloadChunk> queryChunks(int id);

    void insertChunk(DownloadChunk chunk);

    void updateChunk(DownloadChunk chunk);

    void deleteChunk(int id);

    void clearAll();

    DownloadInfo queryInfoAt(int index, long offset);

    List<Segment2> getChunkInfos(int id);

    /**
     * saveChunkMap and getChunkMap form the map-based pair, and deleteChunks and clearChunks
     * remove chunk data by task id.
     */
    boolean saveChunkMap(int id, Map<Long, Segment2> map);

    Map<Long, Segment2> getChunkMap(int id);

    boolean deleteChunks(int id);

    void clearChunks(int id);
}
