package apm.registry.metrics;

/**
 * Marker interface with no methods; implementers are recognised by type alone.
 */
public interface MetricsMarker {}
