package app.device.id;

/**
 * The AppLog bridge handed to the device-id SDK at init; the SDK keeps it in its config and
 * reports through it.
 */
public interface DeviceInitListener {
}
