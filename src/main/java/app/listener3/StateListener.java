package app.listener3;

/**
 * 物理名称: 启动/停止回调
 * 逻辑职责: 定义启动与停止两个回调。
 */
public interface StateListener {
    /**
     * Called when the tracked operation starts.
     */
    void onStart();

    /**
     * Called when it stops, paired with onStart.
     */
    void onStop();
}
