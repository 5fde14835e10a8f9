/*
 * Handles records the same way as OneLoginListener, but has no callback of its own. A type-7
 * record is deleted and then reloaded through UserInfoRetryListener. Any other record starts a
 * DeviceOneLoginCall with the flow's context, and load errors go out as a failed UserApiResponse.
 */
package account.api.job;

import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import app.login.store.DeleteLoginTask;
import app.login.store.callback.DataCallback;
import app.login.store.record.LoginRecord;
import account.auth.flow.DeviceOneLoginCall;

public class UserInfoListener implements DataCallback {
    public final OneLoginFlow flow;

    public UserInfoListener(OneLoginFlow flow) {
        this.flow = flow;
    }

    public void onDataLoaded(LoginRecord loginRecord) {
        // 状态为7时删除记录后重试
        if (loginRecord.type == 7) {
            UserInfoRetryListener listener = new UserInfoRetryListener(this);
            new DeleteLoginTask(1, null, listener).execute();
        } else {
            int resultCode = ShareUtilsKt.mapResultCode(loginRecord.type);
            String errorMessage = null;
            // Only type 6 passes the record's value on as the error message.
            if (loginRecord.type == 6) {
                errorMessage = loginRecord.value;
            }

            String accountStr = String.valueOf(loginRecord.uid);
            // A non-empty secUid is sent with true; otherwise the uid, turned into a string, is
            // sent with false.
            if (!TextUtils.isEmpty(loginRecord.secUid)) {
                DeviceOneLoginCall.createOneLogin(flow.context,loginRecord.secUid, true, null,
                        resultCode, loginRecord.time, errorMessage).start();
            } else {
                DeviceOneLoginCall.createOneLogin(flow.context,accountStr, false, null,
                        resultCode, loginRecord.time, errorMessage).start();
            }
        }
    }

    public void onError(int errCode, String errMsg) {
        UserApiResponse retData = new UserApiResponse(false, 10037);
        retData.error = errCode;
        retData.mDetailErrorMsg = errMsg;
        // This flow holds no callback, so the failure goes to the jobs' default one.
        AccountApiJob.defaultCallback.onError(retData, errCode);
    }
}
