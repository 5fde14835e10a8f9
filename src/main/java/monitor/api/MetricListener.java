/*
 * Empty interface that declares no methods for implementers.
 */
package monitor.api;

public interface MetricListener {
}
