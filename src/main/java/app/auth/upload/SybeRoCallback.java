/*
 * Completes the face-live start request. It records how long the request took, dismisses the
 * loading dialog, and writes liveDuration, startListener and config on the shared manager. Every
 * failure path, and a success with no context, clears the manager's flags with resetFlags. A
 * reflection model check that fails also returns early, without calling resetFlags.
 */
package app.auth.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.ss.android.bytedcert.activities.SybeRoPreActivity;
import com.ss.android.bytedcert.activities.SybeRoSDKActivity;

import java.util.Objects;

import app.listener3.ResponseHandler;
import app.listener3.ResultListener2;
import app.photo.model.CertConfig;
import j.t.a.k.dialog.DialogController;
import j.t.a.k.dialog.LoadingManager;
import app.verify.result.ApiResponse;

/**
 * Handles the result of the face-live start request: on success it stores the config and opens
 * SybeRoPreActivity, on failure it reports the error and hands the response back.
 */
public class SybeRoCallback implements ResultListener2 {
    public final BytedCertManager manager;
    /**
     * Must be a LoadingManager when non-null, because onResult casts it to close the loading
     * dialog.
     */
    public final DialogController sessionListener;
    public final ResponseHandler resultCallback;
    public final Context context;

    public SybeRoCallback(BytedCertManager manager, DialogController sessionListener, ResponseHandler resultCallback, Context context) {
        this.manager = manager;
        this.sessionListener = sessionListener;
        this.resultCallback = resultCallback;
        this.context = context;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        BytedCertManager bytedCertManager = this.manager;
        // Time elapsed since the manager's startTime. For example, a start at 1000 ms and a result
        // at 1750 ms give 750.
        bytedCertManager.liveDuration = System.currentTimeMillis() - bytedCertManager.startTime;
        DialogController controller = this.sessionListener;
        if (controller != null) {
            ((LoadingManager) controller).dismissLoading();
        }
        Objects.requireNonNull(this.manager);
        if (apiResponse.success) {
            this.manager.reportWebRequest(true);
            CertConfig certConfig = new CertConfig(apiResponse);
            // For the "reflection" liveness type the model files are checked first. A non-null check
            // result goes to resultCallback, and no activity is started.
            if ("reflection".equals(certConfig.livenessType)) {
                ApiResponse modelCheck = manager.verifyModelFiles(SybeRoSDKActivity.REFLECTION_MODELS, manager.downloadAdapter.getModelPath("reflection"));
                if (modelCheck != null) {
                    resultCallback.onResponse(modelCheck);
                    return;
                }
            }
            // The listener and config are set before the launch is attempted, and they stay set
            // even if the monitor intercepts the launch.
            manager.startListener = resultCallback;
            manager.config = certConfig;
            Context context = this.context;
            if (context != null) {
                Intent intent = new Intent(context, SybeRoPreActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Wraps the context together with the manager and the call-site names, and the
                // activity is then started through the wrapper's targetObject.
                com.bytedance.knot.base.Context createInstance = com.bytedance.knot.base.Context.createInstance(context, manager, "com/ss/android/bytedcert/manager/BytedCertManager", "startSybeRo", "");
                InstallApkEventMonitor.report("request_startActivity_knot", intent);
                // The intent is reported first. When the monitor intercepts it, only a toast is
                // shown and no activity starts.
                if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                    ((Context) createInstance.targetObject).startActivity(intent);
                } else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
            } else {
                // With no context, nothing can be launched, so the manager's flags are reset.
                manager.resetFlags();
            }
        } else {
            // A failure is reported twice, as a start-live event and as a failed web request,
            // before the flags are reset and the raw response goes back to the caller.
            manager.reportStartLive(apiResponse);
            manager.reportWebRequest(false);
            manager.resetFlags();
            resultCallback.onResponse(apiResponse);
        }
    }
}
