package app.push.sound;

import push.notification.RostrumAction;

/**
 * Callback of a custom notification sound; passed to the task that prepares it.
 */
public interface SoundCallback extends RostrumAction {
}
