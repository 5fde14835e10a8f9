package app.logging;

/**
 * One operation handed to a camera back end.
 */
public class CameraOperation {
}
