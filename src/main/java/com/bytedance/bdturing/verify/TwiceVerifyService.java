/*
 * Handles the twice verification types (6 to 11 and 13) by opening TwiceVerifyWebActivity. It
 * publishes the callback and the request on the Hub singleton, where the activity reads them.
 */
package com.bytedance.bdturing.verify;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.bdturing.twiceverify.TwiceVerifyWebActivity;
import com.bytedance.knot.base.Context;

import app.verify.dialog.VerifyCallback;
import app.ui.host.Hub;
import app.sdk.verify.service.VerifyService;
import app.sdk.verify.service.request.VerifyConfig;

import org.json.JSONObject;

public class TwiceVerifyService implements VerifyService {


    @Override
    public boolean isProcess(int type) {
        // Type 12 is not on this list.
        return (type == 6)
                || (type == 7)
                || (type == 8)
                || (type == 9)
                || (type == 10)
                || (type == 11)
                || (type == 13);
    }

    @Override
    public boolean execute(final VerifyConfig request, final VerifyCallback callback) {
        // Without a Hub bridge, this returns false and sets nothing.
        if (Hub.getInstance().bridge == null) {
            return false;
        }
        // The hook forwards every result code and data from the activity straight to this
        // request's callback.
        Hub.getInstance().hook = new Hub.StateHook() {
            @Override
            public void onResult(int code, JSONObject data) {
                callback.onSuccess(code, data);
            }
        };

        /**
         * 记录verify服务信息（请求方式及回调接口）
         */
        Hub.getInstance().tracker = request;
        /**
         * 跳转TwiceVerifyWebActivity（H5使用）
         */
        Intent intent = new Intent();
        intent.setClass(request.activity, TwiceVerifyWebActivity.class);
        Context context = Context.createInstance(request.activity, Hub.getInstance(), "com/bytedance/bdturing/twiceverify/TwiceVerifyManager", "startVerify", "");
        InstallApkEventMonitor.report("request_startActivity_knot", intent);
        // If the monitor intercepts the intent, a toast is shown in place of the activity; the
        // hook and tracker stay set, and true is still returned.
        if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
            ((Activity) context.targetObject).startActivity(intent);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }
        return true;
    }
}
