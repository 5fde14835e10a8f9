/*
 * Writes a new sec_uid into each login_info row with the given uid on the background thread,
 * records the uid with the account provider on success, and reports to the callback on the main
 * thread. Code 0 leads to onSuccess, and -1 to onError with the message.
 */
package app.login.store;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.login.store.async.BackgroundTask;
import app.login.store.callback.LoginCallback;
import app.login.store.db.LoginDatabase;
import account.api.job.AccountSdkProvider;

public final class UpdateSecUidTask extends BackgroundTask<LoginResultHolder.Result> {

    public final String uid;

    public final String secUid;

    public final Context context;

    public final LoginCallback callback;

    public UpdateSecUidTask(String uid, String secUid, Context context, LoginCallback callback) {
        this.uid = uid;
        this.secUid = secUid;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public LoginResultHolder.Result doInBackground() {
        LoginDatabase loginDatabase = LoginDatabase.InstanceHolder.INSTANCE;
        boolean result = false;
        // An empty uid or secUid, or an unavailable database, skips the update and falls through
        // to the -1 result.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(secUid) && loginDatabase.isAvailable()) {
            ContentValues values = new ContentValues();
            values.put("sec_uid", secUid);
            // Success means at least one row changed; an unknown uid updates nothing and returns
            // -1.
            result = loginDatabase.db.update("login_info", values, "uid = ?", new String[]{uid}) != 0;
        }
        if (result) {
            // 标记
            AccountSdkProvider.get(context).addHasUpdateSecUids(uid);
            return new LoginResultHolder.Result(0, null);
        }
        return new LoginResultHolder.Result(-1, "数据更新失败或者没有此数据");

    }

    @Override
    public void onPostExecute(LoginResultHolder.Result data) {
        if (callback != null) {
            if (data.code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(data.code, data.message);
            }
        }
    }
}
