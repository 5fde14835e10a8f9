/*
 * Runs pools of worker threads that take ApiTask items from priority queues. It has one control
 * thread, which is given the pending and API queues, and a set of API dispatcher threads. When
 * download is turned on at construction, it also runs download threads on their own queue. start3
 * stops any earlier pool and then fills the first apiThreadCount slots, and the first
 * downloadThreadCount slots when present. Each slot array holds four times that count, so the
 * ensure methods can add extra threads into empty slots at most once a second, and the cleanup
 * methods can retire idle extras at most once every two seconds. Every method that changes the
 * slot arrays is synchronized on the dispatcher.
 */
package account.dispatch;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestDispatcher {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * dispatcher.
     */
    public static volatile RequestDispatcher instance;
    
    /**
     * Builds the shared dispatcher lazily, with 4 API threads and no download pool; download=false
     * leaves downloadThreads null. The second null check inside the class lock stops two callers
     * racing here from each building a dispatcher.
     */
    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null)
                    instance = new RequestDispatcher(4, 0, false);
            }
        }
        return instance;
    }

    /**
     * Given to the control thread together with apiTasks; no other method here reads it.
     */
    public final PriorityBlockingQueue<ApiTask> pendingTasks = new PriorityBlockingQueue<>();
    /**
     * Shared work queue of every ApiDispatcher thread.
     */
    public final PriorityBlockingQueue<ApiTask> apiTasks = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<ApiTask> downloadTasks = new PriorityBlockingQueue<>();
    public volatile boolean running;
    public static AtomicInteger idCounter = new AtomicInteger();

    /**
     * Global switch checked only by the ensure and cleanup methods; start3 and stop ignore it.
     */
    public static volatile boolean enabled = true;

    public int apiThreadCount;
    public ApiDispatcher[] apiThreads;
    public ApiLocalDispatcher controlThread;
    public int downloadThreadCount;
    public ApiRetryDispatcher[] downloadThreads;

    /**
     * Time in ms of the last growth pass; the start value 0 lets the first call through.
     */
    public volatile long lastApiCheckTime = 0;
    public volatile long lastDownloadCheckTime = 0;

    public RequestDispatcher() {
        this(4, 4, true);
    }

    public RequestDispatcher(int apiCount, int downloadCount, boolean download) {
        apiThreadCount = apiCount;
        // Four slots per base thread: start3 fills the first apiCount slots, and the rest hold
        // extra threads added by ensureApiThreads. For example, apiCount 4 gives 16 slots.
        apiThreads = new ApiDispatcher[apiCount * 4];
        // Without download, downloadThreads stays null, and every download method checks for that
        // before using it.
        if (download) {
            downloadThreadCount = downloadCount;
            downloadThreads = new ApiRetryDispatcher[downloadCount * 4];
        }
    }

    /**
     * Calls stop first, so a restart quits the old threads before their slots are refilled.
     */
    public synchronized void start3() {
        this.stop();
        this.controlThread = new ApiLocalDispatcher(this.pendingTasks, this.apiTasks);
        this.controlThread.start();
        for (int i = 0; i < this.apiThreadCount; ++i) {
            ApiDispatcher thread = new ApiDispatcher(this.apiTasks, "Account-ApiDispatcher-Thread", "ApiDispatcher");
            this.apiThreads[i] = thread;
            thread.start();
        }
        if (this.downloadThreads != null) {
            for (int i = 0; i < this.downloadThreadCount; ++i) {
                ApiRetryDispatcher thread = new ApiRetryDispatcher(this.downloadTasks, "Account-DownloadDispatcher-Thread", "DownloadDispatcher");
                this.downloadThreads[i] = thread;
                thread.start();
            }
        }
        this.running = true;
    }

    public synchronized void ensureApiThreads() {
        try {
            if (!enabled)
                return;
            long now = System.currentTimeMillis();
            // If the clock moved backwards, the elapsed time would be negative; resetting the mark
            // to now starts a fresh one-second wait.
            if (lastApiCheckTime > now)
                lastApiCheckTime = now;
            if (now - lastApiCheckTime <= 1000)
                return;
            lastApiCheckTime = now;
            // m counts the empty slots seen, and each one gets a new thread until m passes
            // apiThreadCount, so one call starts at most apiThreadCount threads. With count 4
            // right after start3, slots 4 to 7 get threads and the call returns at slot 8.
            int m = 0;
            for (int i = 0; i < apiThreads.length; ++i) {
                if (apiThreads[i] == null) {
                    ++m;
                    if (m > apiThreadCount)
                        return;
                    ApiDispatcher thread = new ApiDispatcher(apiTasks, "Account-ApiDispatcher-Thread", "ApiDispatcher");
                    apiThreads[i] = thread;
                    thread.start();
                }
            }
        } catch (Throwable t) { }
    }

    public synchronized void ensureDownloadThreads() {
        try {
            if (!enabled)
                return;
            long now = System.currentTimeMillis();
            if (lastDownloadCheckTime > now)
                lastDownloadCheckTime = now;
            if (now - lastDownloadCheckTime <= 1000)
                return;
            lastDownloadCheckTime = now;
            // Checked after the timestamp update, so a dispatcher without downloads still moves
            // its check time forward.
            if (downloadThreads == null)
                return;
            int m = 0;
            for (int i = 0; i < downloadThreads.length; ++i) {
                if (downloadThreads[i] == null) {
                    ++m;
                    if (m > downloadThreadCount)
                        return;
                    ApiRetryDispatcher thread = new ApiRetryDispatcher(downloadTasks, "Account-DownloadDispatcher-Thread", "DownloadDispatcher");
                    downloadThreads[i] = thread;
                    thread.start();
                }
            }
        } catch (Throwable t) { }
    }

    public volatile long lastApiCleanupTime = 0;
    public volatile long lastDownloadCleanupTime = 0;

    public synchronized void cleanupApiThreads() {
        try {
            if (!enabled)
                return;
            long now = System.currentTimeMillis();
            if (lastApiCleanupTime > now)
                lastApiCleanupTime = now;
            if (now - lastApiCleanupTime <= 2000)
                return;

            // show stays true only if no extra thread (the slots from apiThreadCount up) has its
            // running flag set; any stays true only if all those slots are empty.
            boolean show = true;
            boolean any = true;
            for (int i = apiThreads.length - 1; i >= apiThreadCount; --i) {
                ApiDispatcher thread = apiThreads[i];
                if (thread != null && thread.running)
                    show = false;
                if (thread != null)
                    any = false;
            }
            // The mark moves before the early returns, so a pass that finds busy threads still
            // waits two seconds before it looks again.
            lastApiCleanupTime = now;
            if (!show)
                return;
            if (any)
                return;
            for (int i = apiThreads.length - 1; i >= apiThreadCount; --i) {
                try {
                    final ApiDispatcher thread = apiThreads[i];
                    if (thread != null) {
                        // A thread is retired only when its flag says idle and its state is not
                        // RUNNABLE. Slots below apiThreadCount are never touched here, so the base
                        // pool survives cleanup.
                        if (thread.getState() != Thread.State.RUNNABLE && !thread.running) {
                            thread.quit();
                            apiThreads[i] = null;
                        }
                    }
                } catch (Throwable t) { }
            }
        } catch (Throwable t) { }
    }

    public synchronized void cleanupDownloadThreads() {
        try {
            if (!enabled)
                return;
            long now = System.currentTimeMillis();
            if (lastDownloadCleanupTime > now)
                lastDownloadCleanupTime = now;
            if (now - lastDownloadCleanupTime <= 2000)
                return;
            if (downloadThreads == null)
                return;

            boolean show = true;
            boolean any = true;
            // Same scan as the API cleanup, over the download slots from downloadThreadCount up.
            for (int i = downloadThreads.length - 1; i >= downloadThreadCount; --i) {
                ApiRetryDispatcher thread = downloadThreads[i];
                if (thread != null && thread.running)
                    show = false;
                if (thread != null)
                    any = false;
            }
            lastDownloadCleanupTime = now;
            if (!show)
                return;
            if (any)
                return;
            for (int i = downloadThreads.length - 1; i >= downloadThreadCount; --i) {
                try {
                    final ApiRetryDispatcher thread = downloadThreads[i];
                    if (thread != null) {
                        if (thread.getState() != Thread.State.RUNNABLE && !thread.running) {
                            thread.quit();
                            downloadThreads[i] = null;
                        }
                    }
                } catch (Throwable t) { }
            }
        } catch (Throwable t) { }
    }

    /**
     * Clears running, then asks the control thread to quit through its flag and an interrupt. It
     * then quits every pooled thread and empties its slot, so a later start3 or ensure call can
     * refill it.
     */
    public synchronized void stop() {
        final boolean m = false;
        this.running = m;
        if (this.controlThread != null) {
            this.controlThread.quit = true;
            this.controlThread.interrupt();
        }
        for (int n = 0; n < this.apiThreads.length; ++n) {
            if (this.apiThreads[n] != null) {
                this.apiThreads[n].quit();
                this.apiThreads[n] = null;
            }
        }
        if (this.downloadThreads != null) {
            for (int n = 0; n < this.downloadThreads.length; ++n) {
                if (this.downloadThreads[n] != null) {
                    this.downloadThreads[n].quit();
                    this.downloadThreads[n] = null;
                }
            }
        }
    }

}
