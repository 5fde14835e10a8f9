/*
 * Forwards cleanup-stage retry events for one update package to the listener given at
 * construction, then to every listener the registry holds for the package's access key and
 * channel. The package is read from the chain's input keyed by FullUpdateFallback, so it must be
 * present and non-null before any callback runs. On error, a channel whose strategy asks for
 * delete-on-fail also has its local directory scheduled for deletion.
 */
package app.callback2;

import j.g.gecko.GeckoManager;
import app.gecko.listener.GeckoUpdateListener;
import app.gecko.listener.UpdateListenerRegistry;
import app.log4.GeckoLog;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import com.bytedance.geckox.model.UpdatePackage;
import gecko.debug.task.FullUpdateFallback;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.util.List;

public final class CleanupCallback extends RetryListener {

  /**
   * Primary listener, notified in each method before any registry listener.
   */
  public final GeckoUpdateListener listener;

  public CleanupCallback(GeckoUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
    UpdatePackage updatePackage = chain.getInputForType(FullUpdateFallback.class);

    listener.onCleanupStart(updatePackage);

    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getPackageListeners(
        updatePackage.getAccessKey(), updatePackage.getChannel()
    );
    // A null or empty registry list means only the primary listener hears the event.
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onCleanupStart(updatePackage);
      }
    }
  }

  @Override
  public <T> void onAttemptError(Chain<T> chain, Interceptor interceptor, Throwable e) {
    UpdatePackage updatePackage = chain.getInputForType(FullUpdateFallback.class);

    listener.onCleanupFail(updatePackage, e);

    // 策略要求失败时删除：删除该 channel 的本地目录
    if (updatePackage.getContent() != null
        && updatePackage.getContent().getStrategy() != null
        && updatePackage.getContent().getStrategy().getDeleteIfFail() == 1) {
      GeckoLog.logJson("gecko-debug-tag", "del_if_download_failed");
      String accessKey = updatePackage.getAccessKey();
      String channel = updatePackage.getChannel();
      // The pending map gives the base directory for this access key, and with no entry nothing is
      // deleted. Example: base /data/g, key ak and channel c1 give /data/g/ak/c1.
      String targetDirStr = GeckoManager.getInstance().pendingMap.get(accessKey);
      if (targetDirStr != null) {
        File access_dir = new File(targetDirStr, accessKey);
        File targetDir = new File(access_dir, channel);
        // Deletion is asynchronous, so the registry listeners below may be notified before the
        // directory is gone.
        GeckoUtils.deleteFileAsync(targetDir);
      }
    }

    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getPackageListeners(
        updatePackage.getAccessKey(), updatePackage.getChannel()
    );
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onCleanupFail(updatePackage, e);
      }
    }
  }

  @Override
  public <T> void onSuccess(Chain<T> chain, Interceptor interceptor) {
    UpdatePackage updatePackage = chain.getInputForType(FullUpdateFallback.class);

    listener.onCleanupSuccess(updatePackage);

    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getPackageListeners(
        updatePackage.getAccessKey(), updatePackage.getChannel()
    );
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onCleanupSuccess(updatePackage);
      }
    }
  }

}
