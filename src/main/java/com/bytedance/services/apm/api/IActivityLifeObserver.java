package com.bytedance.services.apm.api;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Listener of com.bytedance.apm.core.ActivityLifeObserver: the activity lifecycle steps, the app
 * coming to the front or going to the background, and the fragment shown in an activity.
 */
public interface IActivityLifeObserver {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    /** The first activity started: the app came to the front. */
    void onFront(Activity activity);

    /** The last started activity stopped: the app went to the background. */
    void onBackground(Activity activity);

    /** fragment was resumed inside activity. */
    void onChange(Activity activity, Fragment fragment);
}
