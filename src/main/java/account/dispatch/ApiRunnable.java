/*
 * Base class for queued work: it carries a name, a priority, a caller-set sequence and a cancel
 * flag, and orders tasks for priority queues. Its main-looper handler receives the check messages
 * that dispatchers arm and cancel: what 0 calls ensureApiThreads and what 1 calls
 * ensureDownloadThreads. run() does nothing here, so subclasses supply the work.
 */
package account.dispatch;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

import app.hybrid.monitor.util.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ApiRunnable implements ApiTask, Runnable, Comparable, WeakHandler.IHandler {
    public static RequestDispatcher callbacks = RequestDispatcher.getInstance();
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    public final String name;
    public final Priority priority;
    public int sequence;
    public final AtomicBoolean started = new AtomicBoolean(false);

    public ApiRunnable(String name, Priority priority) {
        this.priority = priority;
        // An empty name falls back to the class's simple name, which dispatchers then use when
        // renaming their thread.
        this.name = CommonUtils.isEmptyString(name) ? getClass().getSimpleName() : name;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    @Override
    public int getSequence() {
        return this.sequence;
    }

    public void cancel() {
        // Cancelling is one-way and repeatable: the flag is never reset here, and dispatchers skip
        // the task once it is set.
        this.cancelled.compareAndSet(false, true);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            try {
                int i = msg.what;
                if (i != 0) {
                    if (i == 1) {
                        callbacks.ensureDownloadThreads();
                    }
                } else {
                    callbacks.ensureApiThreads();
                }
            } catch (Throwable unused) {
            }
        }
    }

	@Override
    public void run() {}

	@Override
    public int compareTo(Object obj) {
        Priority priority2 = this.priority;
        Priority priority3 = ((ApiTask) obj).getPriority();
        // A null priority on either side counts as NORMAL. Example: HIGH (ordinal 2) against
        // NORMAL (1) gives 1 - 2 = -1, so this sorts first; two NORMAL tasks with sequence 3 and 5
        // give -2.
        if (priority2 == null) {
            priority2 = Priority.NORMAL;
        }
        if (priority3 == null) {
            priority3 = Priority.NORMAL;
        }
        // Higher priority first; equal priorities are ordered by sequence
        return priority2 == priority3 ? this.sequence - ((ApiTask) obj).getSequence() : priority3.ordinal() - priority2.ordinal();
    }
}
