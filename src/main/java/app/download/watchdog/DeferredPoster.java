/*
 * Posts delayed Runnables to a named HandlerThread. Tasks posted before the thread's Looper exists
 * are buffered in a concurrent queue and replayed once it does. The shared lock orders the
 * queueing in postDelayed against handler creation in onLooperPrepared.
 */
package app.download.watchdog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DeferredPoster {
  public Handler handler;
  public Object lock = new Object();
  public PosterThread thread;
  public Queue<PendingTask> pendingTasks = new ConcurrentLinkedQueue<>();

  public DeferredPoster(String name) {
    this.thread = new PosterThread(name);
  }

  public void postDelayed(Runnable runnable, long delay) {
    // Until the thread's looper is ready, tasks are queued
    if (handler == null) {
      synchronized (lock) {
        if (handler == null) {
          pendingTasks.add(new PendingTask(runnable, delay));
          return;
        }
      }
    }

    handler.postDelayed(runnable, delay);
  }

  public class PosterThread extends HandlerThread {
    public PosterThread(String name) {
      super(name);
    }

    @Override
    public void onLooperPrepared() {
      super.onLooperPrepared();

      Looper looper = getLooper();
      synchronized (lock) {
        handler = new Handler(looper);
      }

      while (!pendingTasks.isEmpty()) {
        PendingTask pendingTask = pendingTasks.poll();
        handler.postDelayed(pendingTask.runnable, pendingTask.delayMillis);
      }
    }
  }

  /**
   * Holds a Runnable and its requested delay until the looper is ready.
   */
  public class PendingTask {
    public Runnable runnable;
    public long delayMillis;

    public PendingTask(Runnable pendingCmd, long delay) {
      this.runnable = pendingCmd;
      this.delayMillis = delay;
    }
  }
}
