package app.login.store;

import app.login.store.async.BackgroundTask;
import app.login.store.callback.DataCallback;
import app.login.store.db.LoginDatabase;
import app.login.store.record.LoginRecord;

/**
 * Loads the device's newest saved login on the store's worker and hands it to a DataCallback on
 * the main thread; with no saved login the callback gets -2.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final DataCallback callback) {
        new BackgroundTask<LoginRecord>() {
            @Override
            public LoginRecord doInBackground() {
                return LoginDatabase.InstanceHolder.INSTANCE.queryRecord(1, null, 0, null, null);
            }

            @Override
            public void onPostExecute(LoginRecord record) {
                if (record != null) {
                    callback.onDataLoaded(record);
                } else {
                    callback.onError(-2, "没有登录记录");
                }
            }
        }.execute();
    }
}
