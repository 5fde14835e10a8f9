package app.monitor.core;

import app.async.AsyncTaskService;

/**
 * The async task manager's error handler: failures go to the exception listener of this config.
 */
public class AsyncErrorHandler implements AsyncTaskService.ErrorHandler {
    public final MonitorConfig config;

    public AsyncErrorHandler(MonitorConfig config) {
        this.config = config;
    }
}
