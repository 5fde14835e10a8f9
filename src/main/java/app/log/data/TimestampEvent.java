/*
 * LogEvent subtype whose only payload is one long timestamp.
 */
package app.log.data;

public class TimestampEvent extends LogEvent{
    public long timestamp;
}
