/*
 * Wraps a HandlerThread, and messages may be posted before its Looper exists. Until the handler is
 * created, enqueueMessage stores each message with its absolute due time in pendingDelayed. When
 * the looper is prepared, the handler is created under lock and a FlushTask drains the queues into
 * it. The constructor only creates the thread; it must be started before any queued message is
 * delivered. The looper is restarted after any Throwable, which is reported under "apm_error".
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.monitor.ExceptionReporter;
import app.apm.util.PairPredicate;
import app.hybrid.monitor.util.CommonUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ControlledHandler {
    public volatile Handler handler;
    public final HandlerThread thread;

    /**
     * Matches queued entries against a runnable: with a null runnable it matches entries with no
     * callback, otherwise only messages whose callback equals it.
     */
    public static final PairPredicate<PendingMessage, Runnable> removeMatcher = new PairPredicate<PendingMessage, Runnable>() {
        @Override
        public boolean test(PendingMessage pendingMessage, Runnable runnable) {
            if (runnable == null) {
                return pendingMessage == null || pendingMessage.message == null || pendingMessage.message.getCallback() == null;
            } else {
                return pendingMessage != null && pendingMessage.message != null
                        && runnable.equals(pendingMessage.message.getCallback());
            }

        }
    };
    /**
     * Uses the same rule as removeMatcher, applied to bare Messages.
     */
    public static final PairPredicate<Message, Runnable> messageMatcher = new PairPredicate<Message, Runnable>() {
        @Override
        public boolean test(Message message, Runnable pair) {
            if (pair == null) {
                return message == null || message.getCallback() == null;
            } else {
                return message != null && pair.equals(message.getCallback());
            }
        }
    };

    public static class PendingMessage {
        public Message message;
        public long time;

        public PendingMessage(Message message, long time) {
            this.message = message;
            this.time = time;
        }
    }


    // Messages queued while the looper thread has not created its handler yet.
    public final Queue<PendingMessage> pendingDelayed = new ConcurrentLinkedQueue<>();
    public final Queue<Message> pendingMessages = new ConcurrentLinkedQueue<>();
    public final Object lock = new Object();

    public final class FlushTask implements Runnable {
        /**
         * Runs on the looper thread once it is prepared. Plain messages go to the front of the
         * handler queue. Delayed ones are re-sent at their stored absolute uptime, so time spent
         * waiting in the queue counts toward their delay.
         */
        @Override
        public void run() {
            while (!pendingMessages.isEmpty()) {
                // The lock is taken per element, so enqueueMessage is never blocked for a whole
                // drain.
                synchronized (lock) {
                    if (handler != null) {
                        handler.sendMessageAtFrontOfQueue(pendingMessages.poll());
                    }
                }
            }

            while (!pendingDelayed.isEmpty()) {
                synchronized (lock) {
                    PendingMessage pendingMessage = pendingDelayed.poll();
                    if (handler != null && pendingMessage != null) {
                        handler.sendMessageAtTime(pendingMessage.message, pendingMessage.time);
                    }
                }
            }
        }
    }

    public final class LooperThread extends HandlerThread {
        public LooperThread(String name) {
            super(name);
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            synchronized (lock) {
                // The no-argument Handler binds to the current thread's Looper, which is this
                // thread. Setting the field under lock pairs with the double-check in
                // enqueueMessage, so each message is either queued before this point or sent
                // straight to the handler.
                handler = new Handler();
            }

            // The flush is posted rather than run inline, so it runs once Looper.loop starts.
            handler.post(new FlushTask());

            // Keep the looper running after an uncaught error in a message.
            while (true) {
                try {
                    // The loop never exits, so onLooperPrepared never returns and HandlerThread's
                    // own loop call after it is not reached.
                    Looper.loop();
                } catch (Throwable t) {
                    ExceptionReporter.report(t, "apm_error");
                }
            }
        }
    }

    public ControlledHandler(String newThreadName) {
        this.thread = new LooperThread(newThreadName);
    }

    public final boolean postDelayed(Runnable runnable, long delay) {
        // The handler may still be null here. Sending through a Handler later sets the message
        // target, so queued messages are still delivered to it.
        Message message = Message.obtain(handler, runnable);
        return enqueueMessage(message, delay);
    }

    public final void removeCallbacks(Runnable runnable) {
        // Queue scans are skipped when both queues are empty, the usual case after the flush.
        if (!pendingDelayed.isEmpty() || !pendingMessages.isEmpty()) {
            CommonUtils.removeMatching(pendingDelayed, runnable, removeMatcher);
            CommonUtils.removeMatching(pendingMessages, runnable, messageMatcher);
        }

        if (handler != null) {
            // Also removes the runnable from the live handler, catching messages sent after the
            // flush.
            handler.removeCallbacks(runnable);
        }
    }

    public final boolean enqueueMessage(Message message, long delay) {
        // Negative delays are clamped, so a delay of -5 becomes 0 and the message is due
        // immediately.
        if (delay < 0) {
            delay = 0;
        }

        // The due time is fixed now: a delay of 1000 at uptime 50000 gives 51000, even if the
        // flush happens later.
        long uptimeMillis = delay + SystemClock.uptimeMillis();
        if (handler == null) {
            synchronized (lock) {
                // Rechecked under lock so a message cannot be queued after FlushTask has already
                // drained pendingDelayed for a newly set handler.
                if (handler == null) {
                    pendingDelayed.add(new PendingMessage(message, uptimeMillis));
                    return true;
                }
            }
        }
        return handler.sendMessageAtTime(message, uptimeMillis);
    }
}
