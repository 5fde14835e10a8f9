package app.logging.extension;

/**
 * Vendor extension attached to a camera back end.
 */
public class CameraExtension {
}
