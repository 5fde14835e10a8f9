/*
 * Relays download results for one package, taken from the chain output keyed by
 * FullUpdateFallback, to the constructor's listener and then to the registry's listeners for the
 * package's access key and channel. An attempt start is reported as a download success and an
 * attempt error as a download failure.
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

public final class DownloadCallback extends RetryListener {

  public final GeckoUpdateListener listener;

  public DownloadCallback(GeckoUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
    // Reads the chain's output, not its input, so an earlier step must already have produced the
    // package.
    UpdatePackage updatePackage = chain.getOutputForType(FullUpdateFallback.class);
    listener.onDownloadSuccess(updatePackage);

    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getPackageListeners(
        updatePackage.getAccessKey(), updatePackage.getChannel()
    );
    // With a null or empty list, only the primary listener is called.
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onDownloadSuccess(updatePackage);
      }
    }
  }

  @Override
  public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
    UpdatePackage updatePackage = chain.getOutputForType(FullUpdateFallback.class);

    listener.onDownloadFail(updatePackage, e);

    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getPackageListeners(
        updatePackage.getAccessKey(), updatePackage.getChannel()
    );
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onDownloadFail(updatePackage, e);
      }
    }
  }
}
