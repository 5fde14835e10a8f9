/*
 * Turns an update-check result into per-access-key groups for the listener. The same dataClass key
 * reads the package list from the chain output and the channel map from the chain input. An
 * attempt start reports success with the groups; an error reports failure with the channel map,
 * except for coded exceptions.
 */
package app.callback2;

import app.gecko.listener.GeckoUpdateListener;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.error.CodedException;
import app.retry.listener.RetryListener;
import com.bytedance.geckox.model.UpdatePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class GroupByAccessKeyCallback extends RetryListener {

  public final Class dataClass;
  public final GeckoUpdateListener listener;

  public GroupByAccessKeyCallback(Class dataClass, GeckoUpdateListener listener) {
    this.dataClass = dataClass;
    this.listener = listener;
  }

  @Override
  public <T> void onAttemptStart(Chain<T> chain, Interceptor lastInterceptor) {
    List<UpdatePackage> dataResults = (List<UpdatePackage>) chain.getOutputForType(dataClass);
    Map<String, String> channelMap = (Map<String, String>) chain.getInputForType(dataClass);

    // 按 accessKey 分组：key 为 accessKey，value 为更新包列表
    Map<String, List<UpdatePackage>> accessKeyGroupedUpdatePackages = new HashMap<>();
    // Packages keep their list order within each group; keys A, B, A give {A=[p1, p3], B=[p2]}. A
    // null access key forms its own group, as HashMap allows a null key.
    for (UpdatePackage updatePackage : dataResults) {
      String key = updatePackage.getAccessKey();
      List<UpdatePackage> temp = accessKeyGroupedUpdatePackages.get(key);
      if (temp == null) {
        temp = new ArrayList<>();
      }
      temp.add(updatePackage);
      accessKeyGroupedUpdatePackages.put(key, temp);
    }

    this.listener.onCheckUpdateSuccess(channelMap, accessKeyGroupedUpdatePackages);
  }

  @Override
  public <T> void onAttemptError(
      Chain<T> chain, Interceptor lastInterceptor, Throwable e
  ) {
    Map<String, String> channelMap = (Map<String, String>) chain.getInputForType(dataClass);
    // For a CodedException the code is read and the listener is checked non-null, throwing
    // NullPointerException if null; onCheckUpdateFail is not called.
    if (e instanceof CodedException) {
      CodedException codedException = (CodedException) e;
      GeckoUpdateListener currentListener = this.listener;
      codedException.getCode();
      Objects.requireNonNull(currentListener);
    } else {
      this.listener.onCheckUpdateFail(channelMap, e);
    }
  }
}
