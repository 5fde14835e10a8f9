package app.event;

/**
 * A v1 custom event.
 */
public class EventRecord extends BaseEvent {
}
