/*
 * Switches a collector to a new mode. It acts only on a collector that is not destroyed (state at
 * least 0) and is collecting (state 2), and only when the mode actually differs.
 */
package app.looper.monitor;

/**
 * 切换采集模式的任务
 */
public class DumpTask implements Runnable {
    public final Collector2 collector;
    public final int targetState;

    public DumpTask(Collector2 collector, int targetState) {
        this.collector = collector;
        this.targetState = targetState;
    }

    @Override
    public void run() {
        // 小于 0 表示已销毁
        if (collector.state > -1) {
            // 2 表示采集中，见 Collector2.start()
            if (collector.state == 2) {
                // For example, a mode of 1 with a target of 1 leaves onModeChanged uncalled, and a
                // target of 3 sets the mode and calls it once.
                if (collector.mode != targetState) {
                    collector.mode = targetState;
                     collector.onModeChanged(targetState);
                }
            }
        }
    }
}
