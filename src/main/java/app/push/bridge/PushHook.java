/*
 * Has no members; PushBootstrap.getMessageHandler declares this as its return type.
 */
package app.push.bridge;

public interface PushHook {
}
