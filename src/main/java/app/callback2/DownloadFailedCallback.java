/*
 * Reports download failures only: on an attempt error it passes the package from the chain output
 * keyed by FullUpdateFallback, with the throwable, to the constructor's listener and then to each
 * registry listener for that access key and channel. Other retry events are not overridden here.
 */
package app.callback2;

import app.gecko.listener.GeckoUpdateListener;
import app.gecko.listener.UpdateListenerRegistry;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import com.bytedance.geckox.model.UpdatePackage;
import gecko.debug.task.FullUpdateFallback;

import java.util.List;

public final class DownloadFailedCallback extends RetryListener {

  public final GeckoUpdateListener listener;

  public DownloadFailedCallback(GeckoUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
    UpdatePackage updatePackage = chain.getOutputForType(FullUpdateFallback.class);

    listener.onDownloadFail(updatePackage, e);

    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getPackageListeners(
        updatePackage.getAccessKey(), updatePackage.getChannel()
    );
    // A null or empty list skips the fan-out.
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onDownloadFail(updatePackage, e);
      }
    }
  }
}
