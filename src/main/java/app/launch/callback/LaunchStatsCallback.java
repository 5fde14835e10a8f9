/*
 * Interface for receiving a block time and a set of GC and timing statistics.
 */
package app.launch.callback;

public interface LaunchStatsCallback {
    void onBlockTime(long val);
    void onStats(long gcCount, long gcTime, long blockGcCount, long blockGcTime, long extraTime);
}
