package app.traffic;

import android.net.TrafficStats;
import android.os.Process;

/**
 * Where the traffic collector reads the app's received and sent byte counts.
 */
public class TrafficStatsProvider {
    public interface Source {
        long getRxBytes();

        long getTxBytes();
    }

    public final Source source;

    public TrafficStatsProvider(Source source) {
        this.source = source;
    }

    /** The app's own uid's counts since boot. */
    public static final class Default {
        public static final TrafficStatsProvider instance = new TrafficStatsProvider(new Source() {
            @Override
            public long getRxBytes() {
                return TrafficStats.getUidRxBytes(Process.myUid());
            }

            @Override
            public long getTxBytes() {
                return TrafficStats.getUidTxBytes(Process.myUid());
            }
        });
    }
}
