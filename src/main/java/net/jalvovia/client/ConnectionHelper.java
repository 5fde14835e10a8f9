package net.jalvovia.client;

/**
 * A call that gathers its request metrics on demand (ConcurrentHttpCall): doCollect puts the
 * finished request's information (RequestInfo, its log) on the raw response's tag, where
 * DownloadClient reads it.
 */
public interface ConnectionHelper {
    void doCollect();
}
