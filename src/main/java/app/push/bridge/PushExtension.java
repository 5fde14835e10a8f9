/*
 * Has no members; PushBootstrap.getEventHandler returns a value of this type.
 */
package app.push.bridge;

public interface PushExtension {
}
