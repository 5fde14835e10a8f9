/*
 * Runs two self-rescheduling 30-second timers that call onTimeEvent on each registered Listener
 * with the current wall-clock time. It also forwards one-off and delayed work to the shared
 * AsyncTaskManager and lazily provides an executor for normal tasks. The volatile enabled flag
 * gates all new scheduling. Once it is false, each timer stops after its current run, because it
 * only reschedules itself while enabled. The scheduler field is always cast to AsyncTaskManager,
 * so it must hold that type.
 */
package app.thread;

import android.annotation.SuppressLint;

import app.async.AsyncTaskManager;
import app.async.AsyncTaskService;
import app.async.TaskType;
import app.async.TrackedTask;
import app.reflect.TraceUtils;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncEventManager {
    public CopyOnWriteArraySet<Listener> controlledListeners;
    public volatile boolean enabled = true;
    public CopyOnWriteArraySet<Listener> listeners;
    public volatile ExecutorService normalExecutor;
    public AsyncTaskService scheduler;
    /**
     * Drives controlledListeners in the same way timerRunnable drives listeners, on its own task
     * so each can be removed or reset separately.
     */
    public final TrackedTask controlledTimerRunnable = new TrackedTask() {
        @Override
        public TaskType getPriority() {
            return TaskType.LIGHT_WEIGHT;
        }

        @Override
        public void run() {
            // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed during a
            // tick take effect on the next tick.
            for (Listener it : AsyncEventManager.this.controlledListeners) {
                it.onTimeEvent(System.currentTimeMillis());
            }
            // Rescheduling happens after the callbacks, so the 30000 ms interval runs from the end
            // of one tick to the start of the next, not at a fixed rate.
            if (AsyncEventManager.this.enabled) {
                AsyncEventManager.this.scheduler(this, 30000L);
            }
        }

        @Override
        public String getName() {
            return "AsyncEventManager-mControlledTimerRunnable";
        }
    };
    public final TrackedTask timerRunnable = new TrackedTask() {
        @Override
        public TaskType getPriority() {
            return TaskType.LIGHT_WEIGHT;
        }

        @Override
        public void run() {
            for (Listener it : AsyncEventManager.this.listeners) {
                it.onTimeEvent(System.currentTimeMillis());
            }
            if (AsyncEventManager.this.enabled) {
                AsyncEventManager.this.scheduler(this, 30000L);
            }
        }

        @Override
        public String getName() {
            return "AsyncEventManager-mTimerRunnable";
        }
    };

    public static final class Holder {
        /**
         * Built on the first access to Holder, which relies on class initialisation for a single
         * instance.
         */
        public static final AsyncEventManager INSTANCE = new AsyncEventManager();
    }

    public interface Listener {
        void onTimeEvent(long time);
    }

    private AsyncEventManager() {
        this.listeners = new CopyOnWriteArraySet<>();
        this.controlledListeners = new CopyOnWriteArraySet<>();
        this.scheduler = AsyncTaskManager.InstanceHolder.INSTANCE;
    }

    public void addListener(Listener listener) {
        // Failures are swallowed, so a registration error never reaches the caller.
        try {
            if (!this.enabled) {
                return;
            }
            // Duplicates are ignored. A new listener cancels any pending tick and restarts it, so
            // the next tick comes 30000 ms after the latest new registration.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
                removeTask(this.timerRunnable);
                scheduler(this.timerRunnable, 30000L);
            }
        } catch (Throwable th) {
        }
    }

    public boolean isOnLightWeightThread() {
        if (this.scheduler != null) {
            long id = Thread.currentThread().getId();
            // Reads the value stored under LIGHT_WEIGHT and compares it with the current thread
            // id. A missing entry becomes -1, which no Java thread id equals, so the method then
            // returns false.
            Long threadId = ((AsyncTaskManager) this.scheduler).taskTimestamps.get(TaskType.LIGHT_WEIGHT);
            return id == (threadId != null ? threadId.longValue() : -1L);
        }
        return false;
    }

    public void post(Runnable runnable) {
        // Null runnables are dropped, and nothing is posted once enabled is false.
        if (this.scheduler != null && runnable != null && this.enabled) {
            ((AsyncTaskManager) this.scheduler).post(TraceUtils.newLightWeightThread("AsyncEventManager-post", runnable));
        }
    }

    public void postDelayed(Runnable command, long delayTimeMills) {
        if (this.scheduler != null && this.enabled) {
            ((AsyncTaskManager) this.scheduler).postDelayed(TraceUtils.newLightWeightThread("AsyncEventManager-postDelayed", command), delayTimeMills);
        }
    }

    public void scheduler(TrackedTask runnable, long delay) {
        // Used by both timers to reschedule themselves. Once enabled is false this is a no-op,
        // which ends each timer chain.
        if (this.scheduler != null && runnable != null && this.enabled) {
            ((AsyncTaskManager) this.scheduler).postDelayed(runnable, delay);
        }
    }

    public void removeTask(TrackedTask runnable) {
        // Unlike the posting methods, removal ignores enabled, so pending tasks can still be
        // cancelled after the manager is disabled.
        AsyncTaskService asyncTaskService = this.scheduler;
        if (asyncTaskService != null && runnable != null) {
            ((AsyncTaskManager) asyncTaskService).removeTask(runnable);
        }
    }

    public void removeListener(Listener listener) {
        try {
            // The timer is left running; later ticks simply iterate over a smaller or empty set.
            this.listeners.remove(listener);
        } catch (Throwable th) {
        }
    }

    @SuppressLint({"CI_NotAllowInvokeExecutorsMethods"})
    public void submitTask(Runnable runnable) {
        // Double-checked locking on the volatile field creates the executor at most once. It
        // prefers the scheduler's normal executor and otherwise falls back to a single-thread pool
        // named Apm_Normal.
        if (this.normalExecutor == null) {
            synchronized (this) {
                if (this.normalExecutor == null) {
                    if (this.scheduler != null) {
                        this.normalExecutor = ((AsyncTaskManager) this.scheduler).getNormalExecutor();
                    } else {
                        this.normalExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                return new Thread(r, "Apm_Normal");
                            }
                        });
                    }
                }
            }
        }
        this.normalExecutor.submit(runnable);
    }
}
