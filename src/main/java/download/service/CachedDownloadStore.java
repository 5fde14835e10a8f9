package download.service;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.cache.Marker;

import java.util.List;

/**
 * 缓存型下载存储接口。
 * <p>
 * 扩展 {@link DownloadStore}，暴露一个 {@link #restoreCache} 方法用于回填任务/分片缓存。
 */
public interface CachedDownloadStore extends DownloadStore {
    /**
     * 刷新任务和分片缓存。
     *
     * @param infos  任务数据 SparseArray
     * @param chunks 分片数据 SparseArray
     * @param record 持久化队列标识
     */
    void restoreCache(SparseArray<DownloadInfo> infos, SparseArray<List<DownloadChunk>> chunks, Marker record);
}
