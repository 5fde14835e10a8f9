/*
 * Empty marker type under which SRController stores its change callback, casting it before each
 * notification.
 */
package video.sr.strategy;

public interface ConfigCallback {
}
