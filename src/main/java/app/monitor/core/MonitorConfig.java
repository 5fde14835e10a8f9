package app.monitor.core;

/**
 * Settings of the monitor that the async task manager reads: where its own failures are reported.
 */
public class MonitorConfig {

    /**
     * Receives failures that happen inside the monitor's own task handling; null drops them.
     */
    public ExceptionListener exceptionListener;

    public MonitorConfig() {
    }

    public MonitorConfig(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public interface ExceptionListener {
        /**
         * scene names where the failure happened, e.g. "Apm-Async-task-post".
         */
        void onException(Throwable error, String scene);
    }
}
