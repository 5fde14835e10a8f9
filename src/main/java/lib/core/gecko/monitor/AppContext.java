package lib.core.gecko.monitor;

import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;

/**
 * Stage listener that GeckoManager attaches; it logs the failures of the stage it listens to.
 */
public class AppContext extends RetryListener {

    @Override
    public <T> void onFailure(Chain<T> chain, Interceptor hook, Throwable error) {
        GeckoLog.logJson("gecko-debug-tag", hook.getClass().getSimpleName(), hook.key, "failed", error);
    }
}
