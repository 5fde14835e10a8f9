/*
 * Receives callbacks from the Douyin open SDK and passes their outcome to the pending share
 * listener held by ShareManager. onCreate hands the incoming intent to the SDK, which calls back
 * into onReq, onResp or onErrorIntent on this same object. The activity then finishes itself at
 * once. When it was the only activity in its task, it first prepares a launch intent for its own
 * app's entry point, so finishing does not leave the task empty. onResp maps the SDK error code
 * onto the same 10000/10001/10002 codes the QQ listener emits, then clears the pending listener so
 * each share is reported once.
 */
package douyin.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import j.g.x0.a.b.a.model.ShareData;
import app.token.check.ShareManager;

public class DouYinEntryActivity2 extends Activity implements IApiEventHandler {
    public DouYinOpenApi douYinApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinApi = DouYinOpenApiFactory.create(this);

        // A null API skips intent handling, so no onResp arrives and the pending listener is left
        // as it is.
        if (douYinApi != null) {
            douYinApi.handleIntent(getIntent(), this);
        }

        Intent postIntent = null;
        // isTaskRoot is true only when no other activity sits beneath this one in its task;
        // otherwise finishing simply returns to the activity below and no launch intent is built.
        if (isTaskRoot()) {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);//包名跳转
            if (launchIntent != null) {
                if (!launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                // The launcher category and RESET_TASK_IF_NEEDED flag give the intent the same
                // shape the home screen uses to start the app.
                launchIntent.setPackage(null);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                postIntent = launchIntent;
            }
        }
        // finish() comes before the relaunch so this entry activity does not remain in the back
        // stack; the start below still works from a finishing activity.
        finish();

        if (postIntent != null) {
            // Any Throwable from reporting or starting is caught and ignored, so onCreate
            // completes normally.
            try {
                Intent intent = postIntent;
                Context knot = Context.createInstance(this, this, "com/bytedance/ug/sdk/share/channel/douyin/view/BaseDouYinEntryActivity", "onCreate", "");
                // The start is reported to InstallApkEventMonitor first; when interceptMarketJump
                // returns true, the launch is skipped and a toast is shown instead.
                InstallApkEventMonitor.report("request_startActivity_knot", intent);
                if (!InstallApkEventMonitor.interceptMarketJump(intent))
                    ((DouYinEntryActivity2)knot.targetObject).startActivity(intent);
                else {
                    Util.showToast("无法下载，前往应用商店下载");
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Uses the process-wide ShareManager instance; shareSettings is the listener for the share
        // currently waiting for a result.
        ShareManager shareManager = ShareManager.InstanceHolder.instance;
        if (shareManager.shareSettings != null) {
            ShareData shareData = new ShareData(10014, shareManager.shareItemType);
            int errorCode = baseResp.errorCode;

            // Type 4 and type 6 use different raw codes, and both are mapped to 10000, 10001 or
            // 10002. For example, type 6 with errorCode 20013 gives code 10001 and keeps 20013 in
            // errorCode, and type 4 with errorCode 5 gives 10002. Other types keep the code set by
            // the constructor.
            if (baseResp.getType() == 4) {
                if (errorCode == 0) {
                    shareData.code = 10000;
                } else if (errorCode == -2) {
                    shareData.code = 10001;
                } else {
                    shareData.code = 10002;
                }
            } else if (baseResp.getType() == 6) {
                if (errorCode == 20000) {
                    shareData.code = 10000;
                } else if (errorCode == 20013) {
                    shareData.code = 10001;
                } else {
                    shareData.code = 10002;
                }
            }
            shareData.errorCode = errorCode;
            shareData.errorMsg = baseResp.errorMsg;
            shareManager.shareSettings.onShareInfo(shareData);
            // Clearing the listener sends any later callback for the same share into the else
            // branch.
            ShareManager.InstanceHolder.instance.shareSettings = null;
        } else {
            // With no pending listener there is nothing to report, so the activity just finishes.
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
