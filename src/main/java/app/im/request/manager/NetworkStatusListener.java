package app.im.request.manager;

/**
 * Mode of one request manager entry: how the requests it takes are sent. The factory's comparator
 * orders entries by it (see RequestManagerComparator).
 */
public enum NetworkStatusListener {
    /** One request in flight at a time (RequestQueue). */
    SERIAL,
    /** Requests sent as they come (ParallelRequestManager); takes every request and response no other entry takes. */
    PARALLEL,
    /** Commands of requestConfig.parallelCores, sent on their own parallel queue (ParallelCoreRequestManager). */
    CORE_PARALLEL
}
