/*
 * Marker interface with no methods, implemented by LynxMonitorHolder.
 */
package app.hybrid.monitor.lynx;

public interface LynxMonitorSupport {
}
