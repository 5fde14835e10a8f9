/*
 * Plain holder for CPU sampling settings, with the foreground and background sampling intervals,
 * the monitoring task interval and an upload switch, whose defaults come from the field
 * initializers.
 */
package app.monitor.cpu.config;

/**
 * CPU 配置
 *
 */
public class CpuConfig {

    /**
     * 前台时的采样间隔
     */
    public long frontCollectInterval = 120L;

    /**
     * 后台时的采样间隔
     */
    public long backCollectInterval = 600L;

    /**
     * 监测任务的时间间隔
     */
    public long monitorInterval = 1200L;

    /**
     * 是否允许采集上报
     */
    public boolean mEnableUpload;

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack; for example,
        // mFrontCollectInterval is printed from frontCollectInterval.
        return "CpuConfig{" +
                "mFrontCollectInterval=" + frontCollectInterval +
                ", mBackCollectInterval=" + backCollectInterval +
                ", mMonitorInterval=" + monitorInterval +
                ", mEnableUpload=" + mEnableUpload +
                '}';
    }
}
