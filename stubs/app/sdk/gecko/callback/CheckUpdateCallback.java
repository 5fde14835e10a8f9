// Stand-in for the check-update callback of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): tells the update listener how the server check of a run went.
package app.sdk.gecko.callback;

import app.gecko.listener.GeckoUpdateListener;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;

public class CheckUpdateCallback extends RetryListener {
    public final Class<?> stage;
    public final GeckoUpdateListener listener;

    public CheckUpdateCallback(Class<?> stage, GeckoUpdateListener listener) {
        this.stage = stage;
        this.listener = listener;
    }

    @Override
    public <T> void onFailure(Chain<T> chain, Interceptor hook, Throwable error) {
        if (hook != null && hook.getClass() == stage) {
            listener.onCheckUpdateFail(null, error);
        }
    }
}
