package lib.core.gecko.monitor;

import android.content.Context;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;

/**
 * Stage listener that GeckoManager attaches with its context; it logs the failed attempts and
 * retries of the stage it listens to.
 */
public class DebugMonitor extends RetryListener {
    public final Context context;

    public DebugMonitor(Context context) {
        this.context = context;
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor hook, Throwable error) {
        GeckoLog.logJson("gecko-debug-tag", hook.getClass().getSimpleName(), hook.key, "attempt failed", error);
    }

    @Override
    public <T> void onErrorRetry(Chain<T> chain, Interceptor hook, Throwable error) {
        GeckoLog.logJson("gecko-debug-tag", hook.getClass().getSimpleName(), hook.key, "retry", error);
    }
}
