package app.core.monitor.event;

/**
 * The monitor's service, looked up in the APM service registry when the module registry starts.
 */
public interface MonitorService {
}
