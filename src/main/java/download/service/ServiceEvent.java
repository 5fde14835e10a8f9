/*
 * A marker type with no members; ServiceHandler.onEvent accepts any implementation.
 */
package download.service;

public interface ServiceEvent {
}
