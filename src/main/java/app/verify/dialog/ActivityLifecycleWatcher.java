/*
 * Watches lifecycle callbacks for one activity, matched by reference, and sends a "background"
 * event through NetworkUtils.sendTuringEvent when its resume and stop count reaches zero. Other
 * activities and the remaining callbacks are ignored.
 */
package app.verify.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.network.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts at 1, so one resume followed by one stop moves it 1, 2, 1. The event fires only when
     * stops outnumber resumes by one.
     */
    public int resumedCount = 1;
    public Activity activity;

    public ActivityLifecycleWatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == this.activity) {
            resumedCount++;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == this.activity) {
            resumedCount--;
            if (resumedCount == 0) {
                JSONObject data = new JSONObject();
                try {
                    // A JSONException here is printed and the event is still sent, with an empty
                    // object.
                    data.put("key", "background");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetworkUtils.sendTuringEvent("turing_verify_sdk", data);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
