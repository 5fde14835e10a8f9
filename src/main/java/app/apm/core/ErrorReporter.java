package app.apm.core;

import apm.log.ExceptionReporter;

/**
 * Reports an error the APM code caught itself, under a tag (e.g. "apm_error"), through the
 * APM's exception upload (at most three per process).
 */
public class ErrorReporter {

    public static class Holder {
        public static final ErrorReporter INSTANCE = new ErrorReporter();
    }

    public void report(Throwable error, String tag) {
        if (error == null) {
            return;
        }
        ExceptionReporter.reportException(tag, error.getMessage(), error);
    }

    /**
     * Reports an error that is only known as text (e.g. a formatted stack), under the tag.
     */
    public void reportError(String tag, String message) {
        ExceptionReporter.reportException(tag, message, null);
    }
}
