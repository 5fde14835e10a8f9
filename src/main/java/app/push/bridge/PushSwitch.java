package app.push.bridge;

/**
 * Marks the object a host hands to PushConfig.Builder.enabledFlag to switch push on and off.
 * Nothing calls a member of it yet.
 */
public interface PushSwitch {
}
