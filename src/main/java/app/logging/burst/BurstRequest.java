package app.logging.burst;

/**
 * A burst capture request.
 */
public class BurstRequest {
}
