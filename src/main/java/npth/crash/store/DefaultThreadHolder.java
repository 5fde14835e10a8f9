/*
 * Lazily creates one shared SafeHandler named default_npth_thread and starts its thread;
 * double-checked locking on the class with a volatile field gives concurrent first callers the
 * same instance.
 */
package npth.crash.store;

import android.os.HandlerThread;

public class DefaultThreadHolder {
  public static volatile SafeHandler instance;

  public static SafeHandler getInstance() {
    if (instance == null) {
      getDefaultThread();
    }
    return instance;
  }

  public static HandlerThread getDefaultThread() {
    if (DefaultThreadHolder.instance == null) {
      synchronized (DefaultThreadHolder.class) {
        if (DefaultThreadHolder.instance == null) {
          DefaultThreadHolder.instance = new SafeHandler("default_npth_thread");
          DefaultThreadHolder.instance.thread.start();
        }
      }
    }
    return DefaultThreadHolder.instance.thread;
  }
}
