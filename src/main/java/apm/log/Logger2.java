/*
 * A static logging facade that forwards to a replaceable delegate, initially an EmptyLogger.
 * Assigning another implementation, such as ExceptionLogger, routes calls there. Assigning null
 * silences every call through the null checks.
 */
package apm.log;

import android.content.Context;

import apm.network.ApmNetwork;

public class Logger2 {
    /**
     * The field is public and non-final, so callers can swap it at run time; nothing synchronizes
     * the swap.
     */
    public static apm.util.log.Logger2 delegate;

    static {
        delegate = new EmptyLogger();
    }

    public static void logException(String tag, String message, Throwable throwable) {
        if (delegate != null) {
            delegate.error(tag, message, throwable);
        }
    }

    public static void logError(String tag, String message) {
        if (delegate != null) {
            delegate.e(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (delegate != null) {
            delegate.w(tag, message);
        }
    }

    /**
     * Each method only reads appContext and discards it, so messages go nowhere; subclasses
     * override the levels they need.
     */
    public static class EmptyLogger implements apm.util.log.Logger2 {
        @Override
        public void fatal(String tag, String message, Throwable throwable) {
            Context context = ApmNetwork.appContext;
        }

        @Override
        public void error(String tag, String message, Throwable throwable) {
            Context context = ApmNetwork.appContext;
        }

        @Override
        public void d(String tag, String message) {
            Context context = ApmNetwork.appContext;
        }

        @Override
        public void e(String tag, String message) {
            Context context = ApmNetwork.appContext;
        }

        @Override
        public void i(String tag, String message) {
            Context context = ApmNetwork.appContext;
        }

        @Override
        public void w(String tag, String message) {
            Context context = ApmNetwork.appContext;
        }
    }
}
