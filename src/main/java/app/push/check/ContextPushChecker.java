/*
 * Narrows the base check: the manager must exist and report the channel available for the stored
 * context.
 */
package app.push.check;

import android.content.Context;

import j.g.push.core.PushManager2;

public class ContextPushChecker extends BasePushChecker {

  public Context context;

  public ContextPushChecker(Context context) {
    this.context = context;
  }

  @Override
  public boolean checkPushable(PushManager2 manager, int channelType) {
    return manager != null && manager.isPushAvailable(context, channelType);
  }
}
