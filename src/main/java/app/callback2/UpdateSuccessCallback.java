/*
 * At the end of an attempt, reports a successful update to the constructor's listener and then to
 * the registry's update listeners for the package's access key and channel. The chain input keyed
 * by UpdateSuccessInterceptor must be a pair of the package and a Long, and that Long is passed
 * unchanged with both the channel-level and package-level success calls.
 */
package app.callback2;

import android.util.Pair;

import app.gecko.listener.GeckoUpdateListener;
import app.gecko.listener.UpdateListenerRegistry;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import com.bytedance.geckox.model.UpdatePackage;
import gecko.debug.task.UpdateSuccessInterceptor;

import java.util.List;

public final class UpdateSuccessCallback extends RetryListener {

  public final GeckoUpdateListener listener;

  public UpdateSuccessCallback(GeckoUpdateListener listener) {
    this.listener = listener;
  }

  @Override
  public <T> void onAttemptEnd(Chain<T> chain, Interceptor interceptor) {
    Pair<UpdatePackage, Long> resultPair = chain.getInputForType(UpdateSuccessInterceptor.class);
    UpdatePackage updatePackage = resultPair.first;

    String channel = updatePackage.getChannel();
    listener.onChannelUpdateSuccess(channel, resultPair.second);
    listener.onPackageUpdateSuccess(updatePackage, resultPair.second);

    String accessKey = updatePackage.getAccessKey();
    List<GeckoUpdateListener> listenerListOfChannel = UpdateListenerRegistry.getInstance().getUpdateListeners(accessKey, channel);
    // With a null or empty list, only the primary listener is told.
    if (listenerListOfChannel != null && !listenerListOfChannel.isEmpty()) {
      for (GeckoUpdateListener l : listenerListOfChannel) {
        l.onChannelUpdateSuccess(channel, resultPair.second);
        l.onPackageUpdateSuccess(updatePackage, resultPair.second);
      }
    }
  }
}
