package app.download.watchdog;

/**
 * 标记接口
 */
abstract public interface WatchDogMarker {
}
