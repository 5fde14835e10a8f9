package app.event;

/**
 * A v3 event.
 */
public class SessionEvent extends BaseEvent {
}
