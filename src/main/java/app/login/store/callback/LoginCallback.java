/*
 * Receives a task's outcome: onSuccess for code 0, otherwise the error code and message.
 */
package app.login.store.callback;

public interface LoginCallback {

    void onSuccess();

    void onError(int code, String message);

}
