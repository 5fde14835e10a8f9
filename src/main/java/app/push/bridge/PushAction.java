/*
 * Has no members; PushBootstrap.getPushRegistry declares it as its return type.
 */
package app.push.bridge;

public interface PushAction {
}
