/*
 * Wraps a HandlerThread whose Handler exists only after the looper is prepared, so earlier posts
 * are queued with their absolute uptime and replayed by FlushTask once the handler is set. The
 * lock ties the handler assignment to the null check in enqueueMessage, so each message is either
 * queued before FlushTask is posted or sent straight to the handler. The looper thread restarts
 * its loop after any throwable, and send failures are swallowed.
 */
package npth.crash.store;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.crash.sdk.AppEnvironment;
import apm.log.ExceptionLogger;
import npth.crash.core.util.ReportSettings;
import npth.crash.core.util.SettingsManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SafeHandler {
  public interface Matcher2<A, B> {
    boolean matches(A a, B b);
  }

  public static class PendingMessage {
    public Message message;
    public long dispatchTime;

    public PendingMessage(Message message, long dispatchTime) {
      this.message = message;
      this.dispatchTime = dispatchTime;
    }
  }

  public final Queue<PendingMessage> pendingWrappers = new ConcurrentLinkedQueue<PendingMessage>();
  public final Queue<Message> pendingMessages = new ConcurrentLinkedQueue<Message>();
  public final HandlerThread thread;
  public final Object lock = new Object();
  public volatile Handler handler;

  public class LooperThread extends HandlerThread {
    public volatile boolean errorReported;
    public volatile int errorCount;

    public LooperThread(String name) {
      super(name);
    }

    @Override
    public void onLooperPrepared() {
      super.onLooperPrepared();
      synchronized (lock) {
        handler = new Handler();
      }
      handler.post(new FlushTask());
      // Re-enters the loop after a throwable so one failing task does not end the thread; errors 1
      // to 5 are logged, the sixth triggers a single limit report, and later ones are only
      // counted.
      while (true) {
        try {
          Looper.loop();
        } catch (Throwable e) {
          try {
            ReportSettings settings = SettingsManager
                    .getInstance(AppEnvironment.context)
                    .currentSettings.reportSettings;
            if (settings != null) {
              boolean enabled = settings.enabled;
            }
            if (errorCount < 5) {
              ExceptionLogger.Holder.instance.error("NPTH_CATCH", null, e);
            } else if (!errorReported) {
              errorReported = true;
              ExceptionLogger.Holder.instance.error("NPTH_ERR_MAX", null, new RuntimeException());
            }
            errorCount++;
          } catch (Throwable ignored) {
          }
        }
      }
    }
  }

  public class FlushTask implements Runnable {
    @Override
    public void run() {
      // Messages in pendingMessages go to the front of the queue; wrapped ones keep their original
      // dispatch time, so a time already past makes them due at once.
      while (!pendingMessages.isEmpty()) {
        try {
          if (handler != null) handler.sendMessageAtFrontOfQueue(pendingMessages.poll());
        } catch (Throwable ignored) {}
      }
      while (!pendingWrappers.isEmpty()) {
        PendingMessage pendingMessage = pendingWrappers.poll();
        try {
          if (handler != null) {
            handler.sendMessageAtTime(pendingMessage.message, pendingMessage.dispatchTime);
          }
        } catch (Throwable ignored) {
        }
      }
    }
  }

  public SafeHandler(String name) {
    thread = new LooperThread(name);
  }

  /**
   * Removes every element the matcher accepts and reports whether any was removed; a throwable
   * stops the scan but keeps earlier removals.
   */
  public static <L, O> boolean removeMatching(Collection<L> list, O o, Matcher2<? super L, O> matcher) {
    boolean result = false;
    if (list != null && !list.isEmpty()) {
      try {
        Iterator<L> it = list.iterator();
        while (it.hasNext()) {
          if (matcher.matches(it.next(), o)) {
            it.remove();
            result = true;
          }
        }
      } catch (Throwable e) {
      }
    }
    return result;
  }

  /**
   * A null runnable matches entries with no message or callback; otherwise the message callback
   * must equal the runnable.
   */
  public static final Matcher2<PendingMessage, Runnable> pendingWrapperMatcher = new Matcher2<PendingMessage, Runnable>() {
    @Override
    public boolean matches(PendingMessage a, Runnable b) {
      return b == null ?
              (a == null || a.message == null || a.message.getCallback() == null) :
                      a != null && a.message != null && b.equals(a.message.getCallback());
    }
  };

  public static final Matcher2<Message, Runnable> pendingMessageMatcher = new Matcher2<Message, Runnable>() {
    @Override
    public boolean matches(Message a, Runnable b) {
      return b == null ?
              (a == null || a.getCallback() == null) :
              a != null && b.equals(a.getCallback());
    }
  };

  public final boolean post(Runnable runnable) {
    return enqueueMessage(Message.obtain(handler, runnable), 0);
  }

  public final boolean postDelayed(Runnable runnable, long delay) {
    return enqueueMessage(Message.obtain(handler, runnable), delay);
  }

  /**
   * Clears the runnable from both pre-start queues and from the live handler, so it is dropped
   * whether or not the looper has started.
   */
  public final void removeCallbacks(Runnable runnable) {
    if (!pendingWrappers.isEmpty() || !pendingMessages.isEmpty()) {
      removeMatching(pendingWrappers, runnable, pendingWrapperMatcher);
      removeMatching(pendingMessages, runnable, pendingMessageMatcher);
    }
    if (handler != null) {
      handler.removeCallbacks(runnable);
    }
  }

  /**
   * Negative delays become 0 and the delay is turned into an absolute uptime, so a queued message
   * keeps its intended time; uptime 1000 plus delay 50 is sent at 1050. Returns true when queued
   * or when sending throws.
   */
  public final boolean enqueueMessage(Message msg, long delayMillis) {
    long uptimeMillis;
    if (delayMillis < 0) {
      delayMillis = 0;
    }
    uptimeMillis = SystemClock.uptimeMillis() + delayMillis;

    if (handler == null) {
      synchronized (lock) {
        if (handler == null) {
          pendingWrappers.add(new PendingMessage(msg, uptimeMillis));
          return true;
        }
      }
    }
    try {
      return handler.sendMessageAtTime(msg, uptimeMillis);
    } catch (Throwable ignored) {
      return true;
    }
  }
}
