/*
 * Samples the byte counters from TrafficStatsProvider and logs the change since the previous
 * sample. The first sample only sets the -1 baselines. Received bytes are logged with flag true
 * and sent bytes with flag false, so onRecord adds them to foregroundTraffic and backgroundTraffic
 * respectively.
 */
package app.monitor.sampler;

import battery.log.BatteryStats;
import app.battery.log.BatteryLogEntity;
import app.traffic.TrafficStatsProvider;

public class TrafficCollector extends ForegroundCollector {
    public long lastRxBytes = -1;
    public long lastTxBytes = -1;
    public volatile boolean started;

    public TrafficStatsProvider statsProvider;

    public TrafficCollector() {
        super("traffic");
        statsProvider = TrafficStatsProvider.Default.instance;
    }

    @Override
    public void sample(boolean state) {
        // Sampling runs only when foreground, which the base class set from isMainProcess.
        if (foreground) {
            try {
                sampleTraffic();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRecord(BatteryStats store, BatteryLogEntity log) {
        if (log.front) {
            store.foregroundTraffic += log.accumulation;
        } else {
            store.backgroundTraffic += log.accumulation;
        }
    }

    public final void sampleTraffic() {
        if (!started) {
            started = true;
        }
        long nowRxBytes = statsProvider.source.getRxBytes();
        long nowTxBytes = statsProvider.source.getTxBytes();
        if (lastTxBytes > -1 && lastRxBytes > -1) {
            reportSample(true, nowRxBytes - lastRxBytes);
            reportSample(false, nowTxBytes - lastTxBytes);
        }
        lastRxBytes = nowRxBytes;
        lastTxBytes = nowTxBytes;
    }

}
