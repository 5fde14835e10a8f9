/*
 * Has no members; PushBootstrap.getConfigStore returns an instance of this type.
 */
package app.push.bridge;

public interface PushTokenListener {
}
