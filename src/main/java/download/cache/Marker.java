package download.cache;

/**
 * Token a cache store is handed with restoreCache and passes back when the load is done; the
 * download proxy's load callback implements it.
 */
public interface Marker {
}
