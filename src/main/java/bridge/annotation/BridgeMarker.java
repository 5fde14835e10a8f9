/*
 * Empty marker interface with no members; it only tags implementing types.
 */
package bridge.annotation;

public interface BridgeMarker {
}
