/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and tells
 * registered listeners when that changes. The callbacks keep the hash of one tracked activity. A
 * start or resume while none is tracked marks the app foreground and calls onForeground. Stopping
 * the tracked activity clears the hash, marks the app background and calls onBackground.
 * isAppForeground reads the cached foregroundState, and while it is still unknown it asks
 * ActivityManager once and caches that answer.
 */
package app.lifecycle5;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForegroundMonitor {
    public Application application;
    /**
     * Hash code of the activity taken as the foreground one; 0 means none is tracked, which the
     * start and resume callbacks read as a switch to foreground.
     */
    public int foregroundActivityHash;
    public final List<ForegroundListener> listeners;
    // -1: not yet known, 0: background, 1: foreground
    public volatile int foregroundState;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }

    /**
     * The JVM initializes this holder class once, on first access to INSTANCE, so one monitor is
     * created lazily without explicit locking.
     */
    public static class SingletonHolder {
        public static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    }

    /**
     * Copies the listeners under the list's own lock and returns null when there are none, so
     * callers can notify outside the lock even if the list changes meanwhile.
     */
    public final Object[] getListenersArray() {
        synchronized (this.listeners) {
            if (this.listeners.size() <= 0) {
                return null;
            }
            Object[] array = this.listeners.toArray();
            return array;
        }
    }

    /**
     * Only when the state is still -1 does this query running processes. A missing application or
     * any exception leaves the answer 0, and the result is cached either way, so later calls skip
     * the query.
     */
    public boolean isAppForeground() {
        int i = this.foregroundState;
        if (i == -1) {
            i = 0;
            try {
                Context context = this.application;
                if (context != null) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                    String packageName = context.getPackageName();
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                    if (!(runningAppProcesses == null || runningAppProcesses.isEmpty())) {
                        Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                        while (it.hasNext()) {
                            ActivityManager.RunningAppProcessInfo next = it.next();
                            // Both conditions are needed: a process of this package with another
                            // name, such as one with a ":suffix", does not count.
                            if (next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && TextUtils.equals(next.processName, packageName)) {
                                i = 1;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable unused) {
            }
            this.foregroundState = i;
        }
        return i == 1;
    }

    /**
     * Sets the state before notifying, so a listener that calls isAppForeground already sees true.
     */
    public void notifyForeground() {
        this.foregroundState = 1;
        Object[] listenersArray = getListenersArray();
        if (listenersArray != null) {
            for (Object obj : listenersArray) {
                ((ForegroundListener) obj).onForeground();
            }
        }
    }

    private ForegroundMonitor() {
        this.listeners = new ArrayList<>();
        this.foregroundState = -1;
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Adopts the paused activity only when none is tracked and notifies no one; a
                // later start or resume then sees a nonzero hash and fires no onForeground.
                if (ForegroundMonitor.this.foregroundActivityHash == 0 && activity != null) {
                    ForegroundMonitor.this.foregroundActivityHash = activity.hashCode();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Example: with hash 0, resuming A stores A's hash and fires onForeground;
                // resuming B afterwards stores B's hash without a second call. A null activity
                // keeps the old hash but still notifies if it was 0.
                int i = ForegroundMonitor.this.foregroundActivityHash;
                ForegroundMonitor.this.foregroundActivityHash = activity != null ? activity.hashCode() : i;
                if (i == 0) {
                    ForegroundMonitor.this.notifyForeground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                new WeakReference<>(activity);
                // Same rule as resume, so whichever of start or resume arrives first with nothing
                // tracked sends the single foreground notification.
                int i = ForegroundMonitor.this.foregroundActivityHash;
                ForegroundMonitor.this.foregroundActivityHash = activity != null ? activity.hashCode() : i;
                if (i == 0) {
                    ForegroundMonitor.this.notifyForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only stopping the tracked activity means background. Trace: A started (hash A),
                // B started (hash B), A stopped changes nothing; B stopped sets hash and state to
                // 0 and calls onBackground.
                if (activity != null && activity.hashCode() == ForegroundMonitor.this.foregroundActivityHash) {
                    ForegroundMonitor.this.foregroundActivityHash = 0;
                    ForegroundMonitor.this.foregroundState = 0;
                    Object[] listenersArray = ForegroundMonitor.this.getListenersArray();
                    if (listenersArray != null) {
                        for (Object obj : listenersArray) {
                            ((ForegroundListener) obj).onBackground();
                        }
                    }
                }
            }
        };
    }
}
