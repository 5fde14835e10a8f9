package app.looper.monitor;

import android.util.Pair;

import app.async.AsyncTaskManager;
import app.async.AsyncTaskService;

public abstract class Collector2 {
    // Collector Name
    public String name;
    // 采集状态：小于 0 为已销毁，2 为采集中
    public int state;
    // 当前的模式是啥
    public int mode = 1;
    public AsyncTaskService reporter;

    public Collector2(int type, String name) {
        this.name = name;
        // The initial mode of 1 is always replaced by type.
        this.mode = type;
        // register
        MonitorCollector monitorCollector = MonitorCollector.getInstance();
        // Registers once. If MonitorCollector has already started, this collector starts at once,
        // with state 2 before the constructor returns.
        if (!monitorCollector.collectors.contains(this)) {
            monitorCollector.collectors.add(this);
            if (monitorCollector.isStarted) {
                start();
            }
        }
        // 读取静态字段，触发 AsyncTaskManager 的类初始化
        Object initMarker = AsyncTaskManager.LOCK;
        reporter = AsyncTaskManager.InstanceHolder.INSTANCE;
    }

    /**
     * dump the collector info
     */
    public Pair<String, ?> dump() {
        // Null means this collector has nothing to report.
        return null;
    }

    /**
     * dump the collector info with time range
     *
     * @param start dumpRange start time
     * @param end   dumpRange finish time
     * @return return dumpRange info
     */
    public Pair<String, ?> dumpRange(long start, long end) {
        return null;
    }

    /**
     * 开始收集
     */
    public void start() {
        // A destroyed collector never restarts. Any state of zero or more becomes 2, so repeated
        // start calls are harmless.
        if (state < 0) {
            throw new IllegalStateException("collector has destroyed, can not start.");
        } else {
            state = 2;
        }
    }

    public abstract void onModeChanged(int mode);
}
