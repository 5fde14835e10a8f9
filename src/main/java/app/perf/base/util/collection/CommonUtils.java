package app.perf.base.util.collection;

import java.util.Collection;

/**
 * Collection helpers of the performance monitors.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
