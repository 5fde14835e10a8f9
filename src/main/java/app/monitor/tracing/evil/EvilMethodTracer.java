package app.monitor.tracing.evil;

/**
 * Tracer of slow ("evil") methods; a method running longer than the threshold is reported.
 */
public class EvilMethodTracer {
    /**
     * Methods running at least this many milliseconds count as slow.
     */
    public static volatile long evilThresholdMs;

    public static void setEvilThresholdMs(long thresholdMs) {
        evilThresholdMs = thresholdMs;
    }
}
