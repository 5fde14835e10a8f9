package account.api.job;

import android.content.Context;

import com.bytedance.sdk.account.api.callback.CanDeviceOneLoginCallback;

import app.login.store.TaskExecutor;

/**
 * Device one-login: logs in again with the newest login saved on this device. Both steps load
 * that saved login first; the listeners then ask the passport.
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

    /** Logs in with the saved login. */
    public void deviceOneLogin() {
        TaskExecutor.getInstance().execute(new UserInfoListener(this));
    }
}
