/*
 * Turns activity lifecycle callbacks into page events for EventDispatcher. On resume, startPage
 * enqueues an open event with duration -1 and the previous page as referrer, and keeps it as
 * pendingPage. On pause, endPage enqueues a clone carrying the measured duration and records that
 * page as currentPage. Start and stop callbacks count visible activities, so once none remain
 * currentPage is cleared. All of this state is static, so every tracker instance shares it.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.sdk.Marker;
import app.event.PageEvent;
import sdk.tracker.applog.engine.EventDispatcher;

import java.util.HashMap;
import java.util.HashSet;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static String currentPage;
    public static PageEvent pendingPage;
    public static long pageStartTime;

    public static int activeCount;
    /**
     * Hash codes of activities that were created but have not yet been resumed or destroyed.
     */
    public static final HashSet<Integer> createdActivityHashes;

    static {
        new HashMap<>();
        createdActivityHashes = new HashSet<>(8);
    }

    public ActivityTracker(Marker marker) {
    }

    public static void endPage(Activity activity) {
        PageEvent curPage = pendingPage;
        if (curPage != null) {
            // The ended page's name becomes the referrer for the next resumed page.
            currentPage = curPage.pageName;
            pageStartTime = System.currentTimeMillis();
            // The clone is enqueued, not pendingPage itself, so the event enqueued at resume keeps
            // its -1 duration. The clone's start time is reset to the pause time.
            PageEvent _event = (PageEvent) pendingPage.clone();
            _event.setStartTime(pageStartTime);
            // Pause time minus the resume start. A non-positive result becomes 1000 ms, e.g. when
            // the page starts and pauses at 5000 ms, the 0 ms result is reported as 1000.
            long duration = pageStartTime - pendingPage.startTime;
            if (duration <= 0)
                duration = 1000;
            _event.durationMs = duration;
            EventDispatcher.enqueue(_event);
            pendingPage = null;
            if (activity != null) {
                activity.isChild();
            }
        }
    }

    public static PageEvent startPage(String className, String extraDesc, long start, String lastPage) {
        PageEvent event = new PageEvent();
        if (!TextUtils.isEmpty(extraDesc)) {
            // For example, class "a.Main" with extra "tab" gives "a.Main:tab". onActivityResumed
            // passes an empty extra, so there the name is just the class name.
            event.pageName = className + ":" + extraDesc;
        } else {
            event.pageName = className;
        }
        event.setStartTime(start);
        event.durationMs = -1;
        event.referrer = lastPage != null ? lastPage : "";
        EventDispatcher.enqueue(event);
        return event;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivityHashes.add(activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivityHashes.remove(activity.hashCode());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        endPage(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String className = activity.getClass().getName();
        long startTime =System.currentTimeMillis();

        PageEvent curEvent = startPage(
                className, "", startTime, currentPage
        );
        pendingPage = curEvent;

        // remove returns true only for the first resume after creation, which gives 0. A resume
        // without a new create, such as returning from another screen, gives 1.
        curEvent.coldStart = !createdActivityHashes.remove(activity.hashCode()) ? 1 : 0;

        if (!activity.isChild()) {
            activity.getWindow().getDecorView().hashCode();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeCount--;
        if (currentPage != null) {
            // Counted down on every stop. At zero, the next page starts with no
            // referrer.
            if (activeCount <= 0) {
                currentPage = null;
                pageStartTime = 0;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
