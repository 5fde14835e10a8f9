/*
 * Runs repeating tasks on one shared background thread. scheduleTask posts a task as a delayed
 * message, handleMessage runs it and reschedules it with the delay it returns, and cancelAll
 * clears the handler. Once cleared, the instance's queued messages are removed and later
 * scheduling does nothing.
 */
package app.download.watchdog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class WatchDogHandler implements Handler.Callback {
  public volatile Handler handler;

  public WatchDogHandler() {
    // Every instance shares the same Looper, created when WatchDogLooperHolder is first used.
    handler = new Handler(WatchDogLooperHolder.looper, this);
  }

  /**
   * Synchronized with cancelAll. Once the handler is null, scheduling is a no-op, which also ends
   * any reschedule loop.
   */
  public synchronized void scheduleTask(DelayedTask task, long delayMillis) {
    Handler poster = handler;
    if (poster == null) {
      return;
    }

    Message message = Message.obtain();
    message.what = 0;
    message.obj = task;
    poster.sendMessageDelayed(message, delayMillis);
  }

  public synchronized void cancelAll() {
    Handler localHandler = handler;
    if (localHandler == null) {
      return;
    }

    handler = null;
    localHandler.removeCallbacksAndMessages(null);
  }

  @Override public boolean handleMessage(Message msg) {
    // The task is run again for as long as it returns a positive delay
    if (msg.what == 0) try {
      DelayedTask task = (DelayedTask) msg.obj;
      long delay = task.getDelayMillis();
      if (delay > 0L) {
        scheduleTask(task, delay);
      }
    } catch (Throwable ignored) {
    }
    return true;
  }

  public static class WatchDogLooperHolder {
    public static final Looper looper;

    static {
      // Started once, in the static initializer. getLooper blocks until the thread's Looper is
      // ready, so the field is never null afterwards.
      HandlerThread thread = new HandlerThread("DownloadWatchDog");
      thread.start();
      looper = thread.getLooper();
    }
  }

  public interface DelayedTask {
    long getDelayMillis();
  }
}
