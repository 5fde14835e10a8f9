package sytetia;

/**
 * Marks the object that watches install (device registration) events; InstallConfig keeps it as
 * its monitor.
 */
public interface ListenerBase {
}
