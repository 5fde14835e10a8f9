// Stand-in for the maker's account SDK (com.bytedance.account.api, not served by any registry):
// the Activity that the Douyin app returns its authorization answer to. It hands the answer to the
// callback the authorization was sent with (ShareUtilsKt.authCallbackRef): the granted code, state
// and scopes on success, else the error; then it closes.
package com.bytedance.account.api.douyin.authorize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.lang.ref.SoftReference;

import account.api.job.ShareUtilsKt;
import login.core.AuthCallback;
import login.core.AuthResult;

public class BaseDouYinAuthorizeActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApi api = DouYinOpenApiFactory.create(this);
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** One answer per request: the callback is taken off the shared reference. */
    @Override
    public void onResp(BaseResp resp) {
        SoftReference<AuthCallback> ref = ShareUtilsKt.authCallbackRef;
        ShareUtilsKt.authCallbackRef = null;
        AuthCallback callback = ref == null ? null : ref.get();
        if (callback == null) {
            return;
        }
        if (resp.isSuccess()) {
            callback.onAuthSuccess(resp.extras);
        } else {
            AuthResult result = new AuthResult();
            result.errorCode = String.valueOf(resp.errorCode);
            result.errorDetail = resp.errorMsg;
            callback.onAuthResult(result);
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
