/*
 * Bridge message type whose subclasses must implement a no-argument handle method.
 */
package app.bridge.handler;

public abstract class BaseHandler extends BridgeMessage {

    public abstract void handle();
}
