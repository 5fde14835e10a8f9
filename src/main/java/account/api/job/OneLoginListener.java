/*
 * Turns a loaded login record into a device one-login call, or into an error for the given
 * callback. A type-7 record is deleted through DeleteLoginTask, and RetryListener then loads the
 * record again with a fresh OneLoginListener. Any other type starts a login call with the flow's
 * context. Load failures are wrapped in a failed CanDeviceOneLoginResponse.
 */
package account.api.job;

import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.CanDeviceOneLoginCallback;
import com.bytedance.sdk.account.api.response.CanDeviceOneLoginResponse;

import app.account.call.LoginNavigator;
import app.login.store.DeleteLoginTask;
import app.login.store.callback.DataCallback;
import app.login.store.record.LoginRecord;

public class OneLoginListener implements DataCallback {
    public final OneLoginFlow flow;
    public final CanDeviceOneLoginCallback callback;

    public OneLoginListener(OneLoginFlow flow, CanDeviceOneLoginCallback callback) {
        this.flow = flow;
        this.callback = callback;
    }

    @Override
    public void onDataLoaded(LoginRecord loginRecord) {
        // 状态为7时删除记录后重试
        if (loginRecord.type == 7) {
            RetryListener listener = new RetryListener(this);
            new DeleteLoginTask(1, null, listener).execute();
        } else {
            int reason = ShareUtilsKt.mapResultCode(loginRecord.type);
            String message = null;
            // Only type 6 carries a message, taken from the record's value; every other type
            // passes null.
            if (loginRecord.type == 6) {
                message = loginRecord.value;
            }
            String uid = String.valueOf(loginRecord.uid);
            String authToken = loginRecord.secUid;
            // A non-empty secUid is preferred and passed with true; otherwise the numeric uid,
            // turned into a string, is passed with false.
            if (!TextUtils.isEmpty(authToken)) {
                LoginNavigator.createLogin(flow.context,authToken,true,null
                ,reason,loginRecord.time, message,callback).start();
            } else {
                LoginNavigator.createLogin(flow.context,uid,false, null
                ,reason, loginRecord.time, message,callback).start();
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        CanDeviceOneLoginResponse ret = new CanDeviceOneLoginResponse(false, 10035);
        ret.error = errorCode;
        ret.mDetailErrorMsg = message;

        callback.onError(ret, errorCode);
    }


}
