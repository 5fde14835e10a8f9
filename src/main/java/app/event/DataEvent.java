package app.event;

/**
 * A log_data record.
 */
public class DataEvent extends BaseEvent {
}
