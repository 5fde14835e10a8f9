/*
 * Follows the delete step of UserInfoListener. A failed delete becomes a failed UserApiResponse
 * carrying the error code and message. On success, a fresh UserInfoListener is queued on the
 * shared TaskExecutor so the record is loaded again.
 */
package account.api.job;

import com.bytedance.sdk.account.api.call.UserApiResponse;

import app.login.store.TaskExecutor;
import app.login.store.callback.LoginCallback;

import java.util.Objects;

public class UserInfoRetryListener implements LoginCallback {
    public final UserInfoListener listener;

    public UserInfoRetryListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public void onError(int errCode, String errMsg) {
        UserApiResponse retData = new UserApiResponse(false, 10037);
        retData.error = errCode;
        retData.mDetailErrorMsg = errMsg;
        Objects.requireNonNull(listener);
        // The flow holds no callback, so a failed delete goes to the jobs' default one.
        AccountApiJob.defaultCallback.onError(retData, errCode);
    }

    public void onSuccess() {
        // A null flow throws NullPointerException here, so nothing is queued.
        Objects.requireNonNull(this.listener.flow);
        OneLoginFlow flow = this.listener.flow;
        Objects.requireNonNull(this.listener);
        TaskExecutor.getInstance().execute(new UserInfoListener(flow));
    }
}
