package app.core.monitor.event;

/**
 * One event of the monitor, handed to each {@code j.g.monitor.MonitorListener}.
 */
public class MonitorEvent {
}
