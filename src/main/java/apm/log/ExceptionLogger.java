package apm.log;

import android.content.Context;

import apm.network.ApmNetwork;

/**
 * Turns error and e calls into exception reports; every other level stays a no-op from
 * EmptyLogger.
 */
public class ExceptionLogger extends Logger2.EmptyLogger {
    @Override
    public void error(final String tag, final String message, final Throwable throwable) {
        Context context = ApmNetwork.appContext;
        ExceptionReporter.reportException(tag, message, throwable);
    }

    @Override
    public void e(final String tag, final String message) {
        Context context = ApmNetwork.appContext;
        ExceptionReporter.reportException(tag, message, null);
    }

    public static class Holder {
        public static final ExceptionLogger instance = new ExceptionLogger();
    }
}
