package download.service;

/**
 * 分片偏移量提供者接口
 */
public interface ChunkOffsetProvider {

    /**
     * 获取指定分片对应的下载偏移量
     *
     * @param chunkIndex 片段 index
     * @param chunkId    片段 ID
     * @return 该分片的下载偏移量（字节）
     */
    long getChunkOffset(int chunkIndex, int chunkId);
}
