/*
 * Runs the APM delegate's start sequence on whatever thread executes it. On any failure it reports
 * the stack trace when debug is on, then turns off the async event manager and removes its two
 * timer runnables. Nothing escapes run, since both failure paths are caught.
 */
package app.apm.bridge;

import com.bytedance.apm.internal.ApmDelegate;

import j.g.monitor.ApmConfig;
import apm.core.info.AppInfo2;
import app.hybrid.monitor.util.CommonUtils;
import app.apm.core.ErrorReporter;
import app.thread.AsyncEventManager;

import java.util.Objects;

public class ApmStartTask implements Runnable {
    public final ApmDelegate delegate;

    public ApmStartTask(ApmDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        ApmDelegate apmDelegate = delegate;
        try {
            long startTime = System.nanoTime();
            // Throws at once if this delegate field is null, so the catch below treats it as a
            // failed start.
            Objects.requireNonNull(apmDelegate.OooO0O0);
            // Clears the shared session id before the delegate's start call.
            AppInfo2.sessionId = null;
            apmDelegate.OooO();
            if (apmDelegate.OooO0oo) {
                // Stores the nanoseconds elapsed since startTime, measured only when OooO0oo is
                // true.
                ApmConfig.mainHandler = System.nanoTime() - startTime;
                apmDelegate.OooO0oo();
            }
        } catch (Throwable t) {
            if (ApmConfig.isDebugEnabled()) {
                // Passes a limit of 30 to the stack trace formatter.
                ErrorReporter.Holder.INSTANCE.reportError("APM_START_ERROR", CommonUtils.formatStackTrace(t, 30));
            }
            // Start failed: stop the async event timers
            try {
                AsyncEventManager asyncEventManager = AsyncEventManager.Holder.INSTANCE;
                // Disabling the manager before removing both runnables; any error here is
                // swallowed so run cannot throw.
                asyncEventManager.enabled = false;
                asyncEventManager.removeTask(asyncEventManager.timerRunnable);
                asyncEventManager.removeTask(asyncEventManager.controlledTimerRunnable);
            } catch (Throwable e) {
                // Ignore
            }
        }
    }
}
