package app.event;

/**
 * Base of the events the tracker stores and sends; EventLogger.sendRecord tells them apart by
 * subclass.
 */
public abstract class BaseEvent {
}
