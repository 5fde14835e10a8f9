package com.bytedance.bdturing.verify;

import android.content.Intent;

import com.bytedance.bdturing.twiceverify.TwiceVerifyWebActivity;

import app.sdk.verify.service.VerifyService;
import app.sdk.verify.service.request.VerifyConfig;
import app.ui.host.Hub;
import app.verify.dialog.VerifyCallback;

import org.json.JSONObject;

/**
 * The risk-control verification (the captcha the server asks for on a risky request): every type
 * that the second verification (6 to 11 and 13) and the identity check (4) do not take. Its page
 * runs in the same web screen as the second verification, and the result reaches the caller
 * through onSuccess.
 */
public class RiskControlService implements VerifyService {

    @Override
    public boolean isProcess(int type) {
        return type != 4 && !(type >= 6 && type <= 11) && type != 13;
    }

    @Override
    public boolean execute(final VerifyConfig request, final VerifyCallback callback) {
        if (request.activity == null) {
            return false;
        }
        Hub.getInstance().hook = new Hub.StateHook() {
            @Override
            public void onResult(int code, JSONObject data) {
                callback.onSuccess(code, data);
            }
        };
        Hub.getInstance().tracker = request;
        Intent intent = new Intent();
        intent.setClass(request.activity, TwiceVerifyWebActivity.class);
        request.activity.startActivity(intent);
        return true;
    }
}
