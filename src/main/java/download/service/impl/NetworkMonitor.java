package download.service.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import download.service.DownloadController2;
import download.service.DownloadManager;
import download.service.DownloadStateManager;
import download.setting.DownloadSetting;

/**
 * Retry schedule of failed downloads. A task that failed (DownloadTaskHandler.handleError with
 * retry_schedule on) gets a RetryEntry; whenever the network comes back (NetworkMonitorTask's
 * callback, DownloadReceiver) or a task gets its file info, a RetryScheduler pass restarts the
 * entries that are due on the current network.
 */
public class NetworkMonitor {
    /** Network types of getNetworkType: none, mobile (or other), Wi-Fi. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;
    /** Time between two retries of one task when nothing else is set. */
    public static final long DEFAULT_INTERVAL_MS = 60_000L;

    public static volatile NetworkMonitor instance;

    public final Context context;
    public volatile ConnectivityManager connectivityManager;
    /** Retry entries by task id; guarded by itself. */
    public final SparseArray<RetryEntry> entries = new SparseArray<>();
    /** Number of entries in entries (read without the lock by RetryScheduler). */
    public volatile int pendingCount;

    /** One task waiting to be retried. */
    public static class RetryEntry {
        public final int taskId;
        public final int priority;
        public final int maxRetry;
        public final boolean wifiOnly;
        public final long intervalMillis;
        public volatile boolean enabled = true;
        public final AtomicInteger retryCount = new AtomicInteger();
        public final AtomicLong lastAttemptMillis = new AtomicLong();
        /** Wait before the next attempt; set to the full interval by a forced pass. */
        public final AtomicLong cooldown = new AtomicLong();

        public RetryEntry(int taskId, int priority, int maxRetry, boolean wifiOnly, long intervalMillis) {
            this.taskId = taskId;
            this.priority = priority;
            this.maxRetry = maxRetry;
            this.wifiOnly = wifiOnly;
            this.intervalMillis = intervalMillis;
            this.cooldown.set(intervalMillis);
        }
    }

    public NetworkMonitor() {
        this.context = DownloadManager.getContext();
        Executor executor = DownloadManager.getCpuThreadPool();
        if (executor != null) {
            executor.execute(new NetworkMonitorTask(this));
        }
    }

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /** NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE for the active network. */
    public int getNetworkType() {
        try {
            ConnectivityManager manager = this.connectivityManager;
            if (manager == null && this.context != null) {
                manager = (ConnectivityManager) this.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                this.connectivityManager = manager;
            }
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Exception e) {
            return NETWORK_NONE;
        }
    }

    public int currentNetworkType() {
        return getNetworkType();
    }

    /**
     * Something changed that may let waiting tasks run (minPriority says which entries count);
     * force retries them without waiting for their interval. The pass runs on the CPU pool.
     */
    public void notifyChange(int minPriority, boolean force) {
        if (this.pendingCount <= 0) {
            return;
        }
        Executor executor = DownloadManager.getCpuThreadPool();
        RetryScheduler pass = new RetryScheduler(this, minPriority, force);
        if (executor != null) {
            executor.execute(pass);
        } else {
            pass.run();
        }
    }

    /** The network came back (or changed). */
    public void notifyNetworkState(int minPriority, boolean force) {
        notifyChange(minPriority, force);
    }

    /**
     * Puts a failed task on the schedule: retried up to retry_schedule times (its task setting),
     * each at least DEFAULT_INTERVAL_MS apart, on Wi-Fi only when wifiOnly. A task already on the
     * schedule keeps its entry.
     */
    public void scheduleDelayRetry(DownloadInfo info, boolean wifiOnly, int networkType) {
        if (info == null) {
            return;
        }
        int taskId = info.getId();
        int maxRetry = DownloadSetting.getByTaskId(taskId).getInt("retry_schedule", 0);
        if (maxRetry <= 0) {
            return;
        }
        synchronized (this.entries) {
            RetryEntry entry = this.entries.get(taskId);
            if (entry == null) {
                entry = new RetryEntry(taskId, 0, maxRetry, wifiOnly, DEFAULT_INTERVAL_MS);
                entry.lastAttemptMillis.set(System.currentTimeMillis());
                this.entries.put(taskId, entry);
                this.pendingCount = this.entries.size();
            }
        }
        if (networkType != NETWORK_NONE && (!wifiOnly || networkType == NETWORK_WIFI)) {
            notifyChange(0, false);
        }
    }

    /** Drops the task from the schedule (it finished or was removed). */
    public void removeTask(int taskId) {
        synchronized (this.entries) {
            this.entries.remove(taskId);
            this.pendingCount = this.entries.size();
        }
    }

    /**
     * Retries the task now: counts the attempt and resumes it through its download policy. An
     * entry that has used up its retries leaves the schedule.
     */
    public void scheduleRetry(int taskId, int networkType, boolean fromCallback) {
        RetryEntry entry;
        synchronized (this.entries) {
            entry = this.entries.get(taskId);
        }
        if (entry == null || !entry.enabled) {
            return;
        }
        if (entry.wifiOnly && networkType != NETWORK_WIFI) {
            return;
        }
        int count = entry.retryCount.incrementAndGet();
        entry.lastAttemptMillis.set(System.currentTimeMillis());
        if (count >= entry.maxRetry) {
            removeTask(taskId);
        }
        DownloadController2 controller = DownloadStateManager.getInstance().getDownloadPolicy(taskId);
        if (controller != null) {
            controller.resumeTask(taskId);
        }
    }
}
