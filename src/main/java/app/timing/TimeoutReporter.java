/*
 * Files a custom exception report for a timeout. It wraps msg in a LoadException, builds a report
 * from a synthetic stack element and the dumped throwable, tags it under the filter mark given,
 * and queues it for upload. Any failure along the way is caught, so callers never see an
 * exception.
 */
package app.timing;

import app.crash.entry.ClickContainer;
import app.crash.entry.CrashInfoBuilder;
import app.crash.upload.VideoMenuPresenter;
import io.storage.ThrowableDumper;
import app.exception.LoadException;

public class TimeoutReporter {

    public static void reportIfTimeout(String filterMark, String msg) {
        try {
            // A synthetic frame naming this class stands in for a real call site, because the
            // report is made without any thrown exception.
            final StackTraceElement elem = new StackTraceElement(TimeoutReporter.class.getName(), "", "", 0);
            final Throwable throwable = new LoadException(msg);
            ClickContainer report = ClickContainer.create(elem,
                    ThrowableDumper.dump(throwable), msg, Thread.currentThread().getName(), true,
                    "EnsureNotReachHere", "mira_custom_exception");
            CrashInfoBuilder.putNested(report.getData(), "filters", "mira_custom_exception", filterMark);
            VideoMenuPresenter.enqueue(report);
        } catch (Throwable e) {
            ErrorLogger.logError("mira", " reportIfTimeout failed.", e);
        }
    }
}
