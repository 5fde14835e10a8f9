package app.event;

/**
 * A terminate (session end) record.
 */
public class TerminateEvent extends BaseEvent {
}
