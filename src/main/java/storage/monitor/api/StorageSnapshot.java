/*
 * Exposes a named set of per-path sizes with its total and timestamp.
 */
package storage.monitor.api;

import java.util.Map;

public interface StorageSnapshot {
    String getName();

    Map<String, Long> getSizeMap();

    long getTotalSize();

    long getTimestamp();
}
