/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks, and forwards
 * every callback to the registered ActivityLifecycleCallbacks. A count of resumed activities
 * drives the static sInBackground flag; each change is reported to AppStatusObserver and to
 * Observable observers. Separately, appAlive turns true on resume, and a pause schedules
 * aliveTimeoutTask to clear it after 30 seconds unless a resume cancels it first. Dispatch
 * iterates over a snapshot of the listener list taken under its lock.
 */
package app.lifecycle4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import app.device.rom2.BdPushLog;
import app.device.rom2.LazyHolder;
import app.status.AppStatusObserver;

import com.bytedance.common.utility.collection.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ActivityObserver extends Observable implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true, so the app counts as background until the first resume; volatile because it is
     * read outside this class.
     */
    public volatile static boolean sInBackground = true;
    /**
     * Resumed-but-not-paused activities; clamped to zero by both resume and pause.
     */
    public int activityCount;
    public boolean appAlive;
    /**
     * Holder that getInstance reads; create ignores its params.
     */
    public static final LazyHolder<ActivityObserver> sFactory = new LazyHolder<ActivityObserver>() {
        @Override
        public ActivityObserver create(Object[] params) {
            return new ActivityObserver();
        }
    };

    // 暂停 30s 后仍未恢复, 则将 app 标记为不再存活; 恢复时取消
    public final Runnable aliveTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // resume 后为 true
            if (appAlive) {
                appAlive = false;
                BdPushLog.logDebug("ActivityLifecycleObserver", "sAppAlive = false");
            }
        }
    };
    /**
     * Only used to post and remove aliveTimeoutTask; no messages are handled.
     */
    public final WeakHandler handler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {
        }
    });



    /**
     * Locked on itself in snapshotCallbacks; writers should hold the same lock.
     */
    public final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    public ActivityObserver() {
    }

    public static ActivityObserver getInstance() {
        return sFactory.get();
    }



    /**
     * Copies the list under the lock and returns null when empty so callers skip the loop. Callers
     * iterate the copy outside the lock, so a callback that edits the list avoids
     * ConcurrentModificationException.
     */
    public final Object[] snapshotCallbacks() {
        synchronized (callbacks) {
            if (callbacks.size() > 0) {
                return callbacks.toArray();
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivityCreated(activity, bundle);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WeakReference<Activity> activityWR = new WeakReference<>(activity);
        // Repairs a negative count so this resume still counts as entering foreground.
        if (activityCount < 0) {
            activityCount = 0;
        }
        // Only 0→1 reports foreground. A pause is counted before the next resume, so switching
        // from A to B goes 1→0→1, reporting background and then foreground.
        if (activityCount == 0) {
            BdPushLog.logDebug("ActivityLifecycleObserver", "onEnterForeground");
            ActivityObserver.sInBackground = false;
            AppStatusObserver.getInstance().onEnterForeground();
            // Without setChanged, notifyObservers does nothing; observers receive Boolean false
            // here.
            setChanged();
            ActivityObserver.this.notifyObservers(ActivityObserver.sInBackground);
        }
        activityCount++;
        if (this.appAlive == false) {
            this.appAlive = true;
            BdPushLog.logDebug("ActivityLifecycleObserver", "onResume sAppAlive = true");
        }
        // Cancels a timeout posted by an earlier pause, so appAlive stays true.
        this.handler.removeCallbacks(aliveTimeoutTask);
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Posted only while alive; a resume within 30 s removes it.
        if (this.appAlive) {
            this.handler.postDelayed(this.aliveTimeoutTask, 30000L);
        }
        // Listeners get onActivityPaused before the background notification below.
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivityPaused(activity);
            }
        }
        activityCount -= 1;
        // <= 0 also reports background for a pause with no matching resume: 0 becomes -1, is
        // reported, then reset to 0 below.
        if (activityCount <= 0) {
            BdPushLog.logDebug("ActivityLifecycleObserver", "onEnterBackground");
            ActivityObserver.sInBackground = true;
            AppStatusObserver.getInstance().onEnterBackground();
            setChanged();
            ActivityObserver.this.notifyObservers(ActivityObserver.sInBackground);
        }
        if (activityCount < 0) {
            activityCount = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (Object callback : callbacks) {
                ((Application.ActivityLifecycleCallbacks) callback).onActivityDestroyed(activity);
            }
        }
    }
}
