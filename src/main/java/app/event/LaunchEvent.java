package app.event;

/**
 * A launch (session start) record.
 */
public class LaunchEvent extends BaseEvent {
}
