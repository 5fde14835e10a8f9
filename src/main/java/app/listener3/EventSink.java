package app.listener3;

/**
 * 物理名称: 事件派发
 * 逻辑职责: 提供进度与带整型参数的命名事件两类接口.
 */
public interface EventSink {
    /**
     * Reports progress as a plain int.
     */
    void onProgress(int progress);
    /**
     * Pairs a named event with an int code.
     */
    void onEvent(String eventName, int errorCode);
}
