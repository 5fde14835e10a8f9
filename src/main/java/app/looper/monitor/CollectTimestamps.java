/*
 * Static times of the last collect and sample, both starting at -1.
 */
package app.looper.monitor;

public class CollectTimestamps {
    public static  long lastCollectTime =  -1;
    public static  long lastSampleTime =  -1;
}
