package app.wschannel.callback;

/**
 * 进度监听器接口。
 */
public interface ProgressListener {

    /**
     * 序列号更新回调。
     *
     * @param channelType 通道类型
     * @param seqId 序列号
     */
    void onSeqUpdate(int channelType, long seqId);
}
