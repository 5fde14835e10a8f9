/*
 * Handles the two outcomes of the pre-capture prompt screen. onStart closes the prompt and sends a
 * camera-unavailable response to the cert manager. onStop starts the liveness screen, passing
 * whether permission was granted, unless the install monitor intercepts the launch. The prompt is
 * closed in both outcomes.
 */
package app.sybero.ui;

import android.content.Intent;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;
import com.ss.android.bytedcert.activities.SybeRoPreActivity;
import com.ss.android.bytedcert.activities.SybeRoSDKActivity;

import app.auth.upload.BytedCertManager;
import app.constants.ErrorCodes;
import app.listener3.StateListener;
import app.verify.result.ApiResponse;

/**
 * 人脸识别：开始图像采集前提示页的点击事件
 */
public class SybeRoPreActionHandler implements StateListener {
    public final SybeRoPreActivity activity;

    public SybeRoPreActionHandler(SybeRoPreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.finish();
        ApiResponse response = new ApiResponse(ErrorCodes.CAMERA_UNAVAILABLE);
        // The same response is reported as the live start, then flags are reset, and only then is
        // it delivered as the init result, so that callback sees cleared flags.
        BytedCertManager certManager = BytedCertManager.Holder.INSTANCE;
        certManager.reportStartLive(response);
        certManager.resetFlags();
        certManager.onInitResult(response);
    }

    @Override
    public void onStop() {
        Intent intent = new Intent(activity, SybeRoSDKActivity.class);
        intent.putExtra("already_has_permission", activity.permissionGranted);
        // The wrapper records the activity as both source and target, and the launch goes through
        // its targetObject.
        Context context = Context.createInstance(activity, activity,
                "com/ss/android/bytedcert/activities/SybeRoPreActivity", "startSybeRo", "");
        // The intent is reported before the intercept check, so it is logged whether or not the
        // launch happens.
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        // An intercepted launch shows a toast instead of starting the screen; the prompt still
        // finishes below.
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            ((SybeRoPreActivity) context.targetObject).startActivity(intent);
        } else {
            Util.showToast("\u65e0\u6cd5\u4e0b\u8f7d\uff0c\u524d\u5f80\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d");
        }
        activity.finish();
    }
}
