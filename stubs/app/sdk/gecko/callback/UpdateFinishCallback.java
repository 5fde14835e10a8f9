// Stand-in for the update-finish callback of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): tells the update listener that the last stage of a channel's update
// failed.
package app.sdk.gecko.callback;

import app.gecko.listener.GeckoUpdateListener;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;

import com.bytedance.geckox.model.UpdatePackage;

public class UpdateFinishCallback extends RetryListener {
    public final GeckoUpdateListener listener;

    public UpdateFinishCallback(GeckoUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public <T> void onFailure(Chain<T> chain, Interceptor hook, Throwable error) {
        Object input = hook == null ? null : chain.getInputForType(hook.getClass());
        UpdatePackage updatePackage = null;
        if (input instanceof android.util.Pair && ((android.util.Pair<?, ?>) input).first instanceof UpdatePackage) {
            updatePackage = (UpdatePackage) ((android.util.Pair<?, ?>) input).first;
        } else if (input instanceof UpdatePackage) {
            updatePackage = (UpdatePackage) input;
        }
        if (updatePackage == null) {
            return;
        }
        listener.onChannelUpdateFailed(updatePackage.getChannel(), error);
        listener.onPackageUpdateFailed(updatePackage, error);
    }
}
