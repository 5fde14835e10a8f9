/*
 * Deletes rows from the login_info table on the single background thread, choosing the match rule
 * from an operation code, then reports to a LoginCallback on the main thread. doInBackground turns
 * the delete outcome into a Result with code 0 or -5, and onPostExecute maps that code to
 * onSuccess or onError.
 */
package app.login.store;

import app.login.store.async.BackgroundTask;
import app.login.store.callback.LoginCallback;
import app.login.store.db.LoginDatabase;

public final class DeleteLoginTask extends BackgroundTask<LoginResultHolder.Result> {

    /**
     * Selects the delete: 1 removes the rows with the newest time, 2 all rows, 3 rows with a
     * matching time, 4 rows with a matching type, 5 rows with matching info; any other value
     * fails.
     */
    public final int operation;

    /**
     * Match value for operations 3 to 5; it must be a Long, Integer or String respectively, or the
     * cast throws and the callback never hears back.
     */
    public final Object argument;

    public final LoginCallback callback;

    public DeleteLoginTask(int operation, Object argument, LoginCallback callback) {
        this.operation = operation;
        this.argument = argument;
        this.callback = callback;
    }

    @Override
    public LoginResultHolder.Result doInBackground() {
        LoginDatabase loginDatabase = LoginDatabase.InstanceHolder.INSTANCE;
        boolean result;
        // An unavailable database fails every operation before the argument is read.
        if (!loginDatabase.isAvailable()) {
            result = false;
        } else if (operation == 1) {
            // 删除最近一条记录
            result = loginDatabase.isAvailable()
                    && loginDatabase.db.delete("login_info", "time in (select max(time) from login_info)", null) != 0;
        } else if (operation == 2) {
            result = loginDatabase.deleteAll();
        } else if (operation == 3) {
            if (argument != null) {
                long time = (Long) argument;
                result = loginDatabase.isAvailable()
                        && loginDatabase.db.delete("login_info", "time = ?", new String[]{String.valueOf(time)}) != 0;
            } else {
                result = false;
            }
        } else if (operation == 4) {
            if (argument != null) {
                int type = (Integer) argument;
                result = loginDatabase.isAvailable()
                        && loginDatabase.db.delete("login_info", "type = ?", new String[]{String.valueOf(type)}) != 0;
            } else {
                result = false;
            }
        } else if (operation == 5 && argument != null) {
            String info = (String) argument;
            result = loginDatabase.isAvailable()
                    && loginDatabase.db.delete("login_info", "info = ?", new String[]{info}) != 0;
        } else {
            result = false;
        }
        // Zero deleted rows also counts as failure, so deleting from an empty table yields -5 with
        // the error text.
        return result ? new LoginResultHolder.Result(0, null) :
                new LoginResultHolder.Result(-5, "删除数据失败或者没有数据");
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
