package push.notification;

/**
 * Callback of a {@link ChannelCreateTask}; the task hands it the outcome of its channel check.
 */
public interface RostrumAction {
}
