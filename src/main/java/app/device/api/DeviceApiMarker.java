package app.device.api;

/**
 * Marker interface with no methods.
 */
public interface DeviceApiMarker {
}
