/*
 * A blocking deque with a shutdown flag; volatile lets workers on other threads see the producer's
 * update.
 */
package com.bytedance.android.sodecompress.multi;

import java.util.concurrent.LinkedBlockingDeque;

public class WriteObjectBlockingDeque<T> extends LinkedBlockingDeque<T> {
  private volatile boolean mCanShutdown;

  public boolean getCanShutdown() {
    return mCanShutdown;
  }

  public void setCanShutdown(boolean canShutdown) {
    mCanShutdown = canShutdown;
  }
}
