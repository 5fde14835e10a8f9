/*
 * Holder that pairs the store the uid sync reads and writes with the account data provider. Both
 * fields are final, set once in the constructor without null checks.
 */
package app.push.uid;

import app.push.bridge.PushFilter;
import app.push.bridge.SecUidProvider;

/**
 * 同步依赖
 * 包括：
 * 1. 数据存取
 * 2. 账号信息获取
 */
public final class UidSyncDeps {

  /**
   * 负责数据存取
   */
  public final PushFilter accountStore;

  /**
   * 负责账号信息获取
   */
  public final SecUidProvider accountProvider;

  public UidSyncDeps(PushFilter accountStore, SecUidProvider accountProvider) {
    this.accountStore = accountStore;
    this.accountProvider = accountProvider;
  }
}
