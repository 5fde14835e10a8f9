package account.api.job;

import android.content.Context;

import com.bytedance.sdk.account.api.callback.CanDeviceOneLoginCallback;

import app.login.store.TaskExecutor;

/**
 * Device one-login: logging in again with the newest login saved on this device. The listeners
 * load that saved login first, then ask the passport (OneLoginListener whether it can,
 * UserInfoListener to log in).
 */
public final class OneLoginFlow {

    public final Context context;

    public OneLoginFlow(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Asks whether the saved login can log in again; the answer goes to callback. */
    public void canDeviceOneLogin(CanDeviceOneLoginCallback callback) {
        TaskExecutor.getInstance().execute(new OneLoginListener(this, callback));
    }
}
