/*
 * Reports a failed package update, taken from the chain output keyed by PackageUpdateTask, first
 * to the constructor's listener and then to the registry's update listeners for its access key and
 * channel. Each listener receives a channel-level failure followed by a package-level failure.
 */
package app.callback2;

import app.gecko.listener.GeckoUpdateListener;
import app.gecko.listener.UpdateListenerRegistry;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import com.bytedance.geckox.model.UpdatePackage;
import gecko.debug.task.PackageUpdateTask;

import java.util.List;

public final class UpdateFailureCallback extends RetryListener {

  public final GeckoUpdateListener listener;

  public UpdateFailureCallback(GeckoUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public <T> void onErrorRetry(
      Chain<T> chain, Interceptor interceptor, Throwable e
  ){
    UpdatePackage updatePackage = chain.getOutputForType(PackageUpdateTask.class);
    String channel = updatePackage.getChannel();
    listener.onChannelUpdateFailed(channel, e);
    listener.onPackageUpdateFailed(updatePackage, e);

    String accessKey = updatePackage.getAccessKey();
    // Uses the registry's update listeners, not the package listeners the download and cleanup
    // callbacks use.
    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getUpdateListeners(accessKey, channel);
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onChannelUpdateFailed(channel, e);
        l.onPackageUpdateFailed(updatePackage, e);
      }
    }
  }

  @Override
  public <T> void onAttemptError(Chain<T> chain, Interceptor lastInterceptor, Throwable e) {
    // Attempt errors take the same path as retry errors, so both notify identically.
    this.onErrorRetry(chain, lastInterceptor, e);
  }
}
