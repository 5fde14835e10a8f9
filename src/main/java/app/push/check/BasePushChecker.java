/*
 * Base check that treats a channel as pushable whenever a manager is present, whatever the channel
 * type.
 */
package app.push.check;

import j.g.push.core.PushManager2;

/**
 * 推送环境检测基类
 */
public class BasePushChecker {

  public boolean checkPushable(PushManager2 manager, int channelType) {
    return manager != null;
  }
}
