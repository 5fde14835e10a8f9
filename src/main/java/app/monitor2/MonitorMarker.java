/*
 * Empty marker interface that declares no methods for implementers.
 */
package app.monitor2;

public interface MonitorMarker {
}
