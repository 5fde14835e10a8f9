/*
 * Strictest check: the channel must be available in the stored context, and the push hub must also
 * hold a config for that channel type.
 */
package app.push.check;

import android.content.Context;

import app.push.PushConfig2;
import app.push.PushServiceLocator;
import j.g.push.core.PushManager2;

/**
 * 推送环境检测
 */
public class PluginPushChecker extends BasePushChecker {

  public Context context;

  public PluginPushChecker(Context context) {
    this.context = context;
  }

  @Override
  public boolean checkPushable(PushManager2 manager, int channelType) {
    // Short-circuit order means the hub is queried only after both earlier checks pass.
    return manager != null
        && manager.isPushAvailable(context, channelType)
        && ((PushConfig2) PushServiceLocator.getPushHub()).getChannelConfig(channelType) != null;
  }
}
