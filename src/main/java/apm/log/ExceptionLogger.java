package apm.log;

import android.content.Context;

import apm.network.ApmNetwork;

import java.util.List;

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

    /**
     * Points exception reports at the first of the given collect URLs ("https://host/monitor/collect/"
     * as SDKMonitorUtils builds them); an empty list keeps the current URL.
     */
    public void updateUrls(List<String> urls) {
        if (urls == null || urls.isEmpty() || urls.get(0) == null) {
            return;
        }
        String base = urls.get(0);
        ExceptionReporter.reportUrl = (base.endsWith("/") ? base : base + "/") + "c/exception";
    }

    public static class Holder {
        public static final ExceptionLogger instance = new ExceptionLogger();
    }
}
