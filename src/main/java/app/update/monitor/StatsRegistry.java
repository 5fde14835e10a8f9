package app.update.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.update.monitor.stats.ChannelStats;

/**
 * The channel stats of each deployment, by access key. get(key) gives the deployment's registry
 * (made on first use); getChannelStats(channel) the stats of one of its channels (likewise).
 */
public final class StatsRegistry {
    private static final Map<String, StatsRegistry> REGISTRIES = new ConcurrentHashMap<>();

    private final String accessKey;
    private final Map<String, ChannelStats> channels = new ConcurrentHashMap<>();

    private StatsRegistry(String accessKey) {
        this.accessKey = accessKey;
    }

    public static StatsRegistry get(String accessKey) {
        String key = accessKey == null ? "" : accessKey;
        StatsRegistry registry = REGISTRIES.get(key);
        if (registry == null) {
            StatsRegistry created = new StatsRegistry(key);
            registry = REGISTRIES.putIfAbsent(key, created);
            if (registry == null) {
                registry = created;
            }
        }
        return registry;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public ChannelStats getChannelStats(String channel) {
        String name = channel == null ? "" : channel;
        ChannelStats stats = channels.get(name);
        if (stats == null) {
            ChannelStats created = new ChannelStats(name);
            stats = channels.putIfAbsent(name, created);
            if (stats == null) {
                stats = created;
            }
        }
        return stats;
    }
}
