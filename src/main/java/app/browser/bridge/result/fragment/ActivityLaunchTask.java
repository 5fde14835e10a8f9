/*
 * Launches an intent for a result from an ActivityResultFragment held in an ObjectRef. First it
 * drops the fragment manager's entry from the registry map. It then sets the fragment's callback
 * to an ActivityResultDelegate around the given Function1, so the result reaches that function.
 * The launch goes through the knot Context's targetObject. InstallApkEventMonitor first records
 * the intent and may block it.
 */
package app.browser.bridge.result.fragment;

import android.app.FragmentManager;
import android.content.Intent;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ActivityLaunchTask implements Runnable {
    public final Function1 callback;
    public final FragmentManager fragmentManager;
    public final ObjectRef fragment;
    public final Intent intent;
    public final int requestCode;

    @Override
    public final void run() {
        FragmentManager fragmentManager = this.fragmentManager;
        ObjectRef objectRef = this.fragment;
        Intent intent = this.intent;
        int i = this.requestCode;
        Function1 function1 = this.callback;
        Intrinsics.checkNotNullParameter(fragmentManager, "$fragmentManager");
        Intrinsics.checkNotNullParameter(objectRef, "$fragment");
        Intrinsics.checkNotNullParameter(intent, "$intent");
        // The entry for this manager is removed before launching, while the fragment itself stays
        // in the ObjectRef.
        ActivityResultRegistryKt.getFragmentsByManager().remove(fragmentManager);
        ((ActivityResultFragment) objectRef.element).callback = new ActivityResultDelegate(function1);
        // The wrapper's targetObject is the same fragment, and startActivityForResult is called on
        // it.
        Context createInstance = Context.createInstance((ActivityResultFragment) objectRef.element, null, "com/bytedance/android/pi/main/browser/bridge/module/utils/forresult/RxActivityKt", "startActivityWithCallBack$lambda-0", "");
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        // When the monitor blocks the jump, only a toast appears. No activity starts, and the
        // callback is never invoked.
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            ((ActivityResultFragment) createInstance.targetObject).startActivityForResult(intent, i);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }
    }

    /**
     * requestCode is the code passed to startActivityForResult.
     */
    public ActivityLaunchTask(FragmentManager fragmentManager, ObjectRef objectRef, Intent intent, int i, Function1 function1) {
        this.fragmentManager = fragmentManager;
        this.fragment = objectRef;
        this.intent = intent;
        this.requestCode = i;
        this.callback = function1;
    }
}
