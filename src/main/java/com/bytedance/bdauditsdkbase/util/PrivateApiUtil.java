/*
 * On local test builds, shows a toast on the top activity when a privacy API is called before the
 * privacy dialog, unless the current stack trace matches an excluded prefix.
 * tryThrowExceptionOnLocalTest gets the trace from Util.printTrack and passes it to isInWhiteList;
 * it reports by toast and has no throw statement of its own.
 */
package com.bytedance.bdauditsdkbase.util;

import android.app.Activity;

import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.bdauditsdkbase.Util;

import app.audit.background.ExcludedPrefixes;
import app.hybrid.monitor.util.CommonUtils;
import utils.ToastPoster;

import java.lang.ref.WeakReference;

public class PrivateApiUtil {
    public static void tryThrowExceptionOnLocalTest(String api) {
        if (!Util.isLocalTest()) {
            return;
        }
        if (!isInWhiteList(Util.printTrack(true))) {
            // The activity is held weakly and may already be gone, so both the reference and its
            // target are null-checked; with no activity nothing is shown.
            WeakReference<Activity> activityWeakReference = ActivityLifeObserver.getInstance().getTopActivityRef();
            Activity activity = null;
            if (activityWeakReference != null) {
                activity = activityWeakReference.get();
            }
            if (activity != null) {
                ToastPoster.show(activity, "在隐私弹窗之前，提前调用了隐私api: " + api);
            }
        }
    }

    private static boolean isInWhiteList(String stackTrack) {
        if (CommonUtils.isEmptyString(stackTrack)) {
            return false;
        }
        // A substring match anywhere in the trace counts, so one frame containing an excluded
        // prefix exempts the whole call.
        for (String excludedPrefix : ExcludedPrefixes.excludedPrefixes) {
            if (stackTrack.contains(excludedPrefix)) {
                return true;
            }
        }
        return false;
    }
}
