/*
 * Holds the settings for periodic memory collection: the interval, the peak threshold and switches
 * for stopping in background, real-time reporting, upload and apm6 sampling. The constructor sets
 * each field once, and toString prints them all for logs.
 */
package apm.memory.config;

public final class MemoryConfig {

    //内存收集的时间间隔，默认120
    public long memoryCollectionInterval;

    //内存收集占用最高的阙值
    public double memoryTopCheckThreshold;

    //是否在后台时停止收集
    public boolean isStopWhenBackground;

    //是否每次都实时上报内存信息
    public boolean isRealTimeMemEnable;

    //是否上报
    public boolean isUploadEnable;

    //是否开启apm6采样
    public boolean isApm6SampleEnable;

    public MemoryConfig(
        long memoryCollectionInterval,
        double memoryTopCheckThreshold,
        boolean isStopWhenBackground,
        boolean isRealTimeMemEnable,
        boolean isUploadEnable,
        boolean isApm6SampleEnable) {
        // A zero or negative interval falls back to 120, so both 0 and -5 become 120; a positive
        // value such as 60 is kept.
        if (memoryCollectionInterval <= 0) {
            this.memoryCollectionInterval = 120;
        } else {
            this.memoryCollectionInterval = memoryCollectionInterval;
        }
        // The threshold is stored as given, with no range check.
        this.memoryTopCheckThreshold = memoryTopCheckThreshold;
        this.isApm6SampleEnable = isApm6SampleEnable;
        this.isStopWhenBackground = isStopWhenBackground;
        this.isRealTimeMemEnable = isRealTimeMemEnable;
        this.isUploadEnable = isUploadEnable;
    }

    @Override
    public String toString() {
        return new StringBuilder("MemoryConfig{")
            .append("memoryCollectionInterval=").append(memoryCollectionInterval)
            .append(", memoryTopCheckThreshold=").append(memoryTopCheckThreshold)
            .append(", isStopWhenBackground=").append(isStopWhenBackground)
            .append(", isRealTimeMemEnable=").append(isRealTimeMemEnable)
            .append(", isUploadEnable=").append(isUploadEnable)
            .append(", isApm6SampleEnable=").append(isApm6SampleEnable)
            .append('}')
            .toString();
    }
}
