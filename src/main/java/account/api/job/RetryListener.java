/*
 * Completes the delete step that OneLoginListener starts for a type-7 record. A failed delete is
 * reported to the original callback as a failed CanDeviceOneLoginResponse, and a successful one
 * queues a new OneLoginListener with the same flow and callback.
 */
package account.api.job;

import com.bytedance.sdk.account.api.callback.CanDeviceOneLoginCallback;
import com.bytedance.sdk.account.api.response.CanDeviceOneLoginResponse;

import app.login.store.TaskExecutor;
import app.login.store.callback.LoginCallback;

import java.util.Objects;

public class RetryListener implements LoginCallback{
    public final OneLoginListener listener;

    public RetryListener(OneLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        CanDeviceOneLoginResponse ret = new CanDeviceOneLoginResponse(false, 10035);
        ret.error = errCode;
        ret.mDetailErrorMsg = errMsg;
        listener.callback.onError(ret, errCode);
    }

    @Override
    public void onSuccess() {
        // 重新加载登录记录
        Objects.requireNonNull(this.listener.flow);
        OneLoginFlow flow = this.listener.flow;
        CanDeviceOneLoginCallback callback = this.listener.callback;
        TaskExecutor.getInstance().execute(new OneLoginListener(flow, callback));
    }
}
