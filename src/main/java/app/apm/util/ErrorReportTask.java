/*
 * Wraps a Throwable so that whichever thread runs the task reports it through the ErrorReporter
 * singleton, tagged "apm_error".
 */
package app.apm.util;

import app.apm.core.ErrorReporter;

public class ErrorReportTask implements Runnable {

    public final Throwable error;

    public ErrorReportTask(ConfigManager2 configManager, Throwable error) {
        this.error = error;
    }

    @Override
    public void run() {
        ErrorReporter.Holder.INSTANCE.report(error, "apm_error");
    }
}
