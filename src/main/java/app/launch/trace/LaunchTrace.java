package app.launch.trace;

/**
 * The launch tracing switch and the tracer that finished traces go to; until one is installed
 * traces are not reported.
 */
public final class LaunchTrace {
    /** Whether the slow-method monitor runs during launch. */
    public static volatile boolean enabled;
    public static volatile LaunchTraceListener tracer;

    private LaunchTrace() {
    }
}
