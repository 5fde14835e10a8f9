/*
 * Declares a usage-statistics source: foreground, background, Wi-Fi and cellular times, counts,
 * size, a foreground toggle and init.
 */
package app.traffic;

public interface UsageStats {

    long getForegroundTime();

    long getBackgroundTime();

    long getWifiTime();

    long getCellTime();

    long getTotalCount();

    long getLaunchCount();

    long getUsageSize();

    void setForeground(boolean foreground);

    void init();
}
