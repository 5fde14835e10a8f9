/*
 * File descriptor sampling settings: FdMonitor compares each count with fdCountThreshold, repeats
 * its task every collectIntervalMs, and starts only when isSampled is true.
 */
package apm.fd.config;

import app.util.CommonUtils;

public class FdConfig {
    public long fdCountThreshold;
    public long collectIntervalMs;
    public boolean isSampled;

    public FdConfig(long threshold, long interval, boolean sampled) {
        this.fdCountThreshold = threshold;
        this.collectIntervalMs = interval;
        this.isSampled = sampled;
    }

    @Override
    public String toString() {
        return CommonUtils.appendBooleanChar(CommonUtils.newBuilderWithText("FdConfig{fdCountThreshold=")
                .append(fdCountThreshold).append(", collectIntervalMs=").append(collectIntervalMs)
                .append(", isSampled="), isSampled, '}');
    }
}
