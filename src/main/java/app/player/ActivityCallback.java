package app.player;

/**
 * The owner a PlayerController, and each of its task buckets, is created for. The process-wide
 * controller is created without one.
 */
public interface ActivityCallback {
}
