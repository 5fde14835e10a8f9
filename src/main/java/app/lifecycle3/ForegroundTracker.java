/*
 * Tracks whether the app is in the foreground by counting activity resumes against pauses. A
 * resume from a count of zero sets foreground, and a pause that brings the count to zero clears
 * it. Each resume also fires any pending ResumeCallback: the callback is cleared first, then its
 * activeTask is posted to GameRtcService.
 */
package app.lifecycle3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.GameRtcService;
import app.ResumeDispatchCallback;
import app.log2.ApmLogger;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks, ResumeHook {
    public boolean foreground, resumed;
    /**
     * The count of resumed activities not yet paused; it is kept at zero or above.
     */
    public int activityCount;
    public ResumeCallback pendingCallback;

    @Override public void onActivityPaused(Activity activity) {
        activityCount--;
        if (activityCount <= 0) {
            foreground = false;
        }
        // An unmatched pause would leave the count at -1, so it is reset to 0. For example, a
        // count of 0 goes to -1 and back to 0, and foreground stays false.
        if (activityCount < 0) {
            activityCount = 0;
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityDestroyed(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) {
        // For example, one activity paused and then resumed: the count goes 1, 0, 1, and
        // foreground goes false, then true.
        if (activityCount < 0) {
            activityCount = 0;
        }
        if (activityCount == 0) {
            foreground = true;
        }
        activityCount++;
        resumed = true;
        ResumeCallback callback = pendingCallback;
        // The callback is cleared on the tracker held by its dispatcher before its task is posted,
        // so a later resume finds no callback there and does not post the task again.
        if (callback != null) {
            // 首次回到前台：清除等待中的回调并投递其任务
            ResumeDispatchCallback dispatchCallback = (ResumeDispatchCallback) callback;
            ((ForegroundTracker) dispatchCallback.dispatcher.lifecycleHook).pendingCallback = null;
            ApmLogger.i("ForegroundTracker", "dispatcher#active onResume");
            GameRtcService.post(dispatchCallback.activeTask);
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }
}
