package com.bytedance.apm.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.services.apm.api.IActivityLifeObserver;

import app.hybrid.monitor.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the app: which one is on top, whether the app is in the front, and
 * hands every step on to the registered observers. It joins the Application's lifecycle
 * callbacks on the first getInstance() after the Application has set itself in CommonUtils.
 */
public class ActivityLifeObserver implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityLifeObserver instance;

    private final List<IActivityLifeObserver> observers = new CopyOnWriteArrayList<>();
    private volatile boolean attached;
    private volatile WeakReference<Activity> topActivityRef;
    private volatile String topActivityClassName;
    private int startedCount;
    private volatile boolean foreground;

    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    Activity activity = f.getActivity();
                    for (IActivityLifeObserver observer : observers) {
                        observer.onChange(activity, f);
                    }
                }
            };

    public static ActivityLifeObserver getInstance() {
        if (instance == null) {
            synchronized (ActivityLifeObserver.class) {
                if (instance == null) {
                    instance = new ActivityLifeObserver();
                }
            }
        }
        instance.attach();
        return instance;
    }

    /**
     * Registers with the Application once it is there; until then each getInstance() tries again.
     */
    private void attach() {
        if (attached) {
            return;
        }
        synchronized (this) {
            if (attached) {
                return;
            }
            Application application;
            try {
                application = CommonUtils.getApplication();
            } catch (RuntimeException notYetSet) {
                return;
            }
            application.registerActivityLifecycleCallbacks(this);
            attached = true;
        }
    }

    public void register(IActivityLifeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(IActivityLifeObserver observer) {
        observers.remove(observer);
    }

    /** True while at least one activity of the app is started. */
    public boolean isForeground() {
        return foreground;
    }

    /** The activity created or resumed last, or null before any. */
    public WeakReference<Activity> getTopActivityRef() {
        return topActivityRef;
    }

    /** The class name of the activity created or resumed last, or null before any. */
    public String getTopActivityClassName() {
        return topActivityClassName;
    }

    private void setTop(Activity activity) {
        topActivityRef = new WeakReference<>(activity);
        topActivityClassName = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        setTop(activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
        for (IActivityLifeObserver observer : observers) {
            observer.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        boolean cameToFront;
        synchronized (this) {
            startedCount++;
            cameToFront = startedCount == 1;
            foreground = true;
        }
        if (cameToFront) {
            for (IActivityLifeObserver observer : observers) {
                observer.onFront(activity);
            }
        }
        for (IActivityLifeObserver observer : observers) {
            observer.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        setTop(activity);
        for (IActivityLifeObserver observer : observers) {
            observer.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        for (IActivityLifeObserver observer : observers) {
            observer.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        boolean wentToBackground;
        synchronized (this) {
            if (startedCount > 0) {
                startedCount--;
            }
            wentToBackground = startedCount == 0;
            foreground = !wentToBackground;
        }
        if (wentToBackground) {
            for (IActivityLifeObserver observer : observers) {
                observer.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
        WeakReference<Activity> ref = topActivityRef;
        if (ref != null && ref.get() == activity) {
            topActivityRef = null;
        }
    }
}
