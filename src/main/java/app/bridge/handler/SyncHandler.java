/*
 * Bridge message subtype that adds no members of its own.
 */
package app.bridge.handler;

public abstract class SyncHandler extends BridgeMessage {
}
