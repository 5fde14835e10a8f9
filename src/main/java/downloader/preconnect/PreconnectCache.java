/*
 * Holds one process-wide pair of string-keyed maps, one for RangeHeaders and one for
 * EmptyResponse, created on first access through the nested holder class.
 */
package downloader.preconnect;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存预连接信息
 */
public class PreconnectCache {
    /**
     * 缓存URL {@see RangeHeaders}
     */
    public final Map<String, RangeHeaders> headerInfos;

    /**
     * 缓存预连接结果 {@see EmptyResponse}
     */
    public final Map<String, EmptyResponse> connections;
    private PreconnectCache() {
        headerInfos = new HashMap<>();
        // LinkedHashMap keeps insertion order; the 3 is only an initial capacity, not a size
        // limit.
        connections = new LinkedHashMap<>(3);
    }

    /**
     * The JVM initializes this class on first use of instance, which gives lazy creation that is
     * thread-safe without locks.
     */
    public static final class InstanceHolder {
        public static final PreconnectCache instance = new PreconnectCache();
    }
}
