/*
 * Receives either a loaded LoginRecord or an error code with its message.
 */
package app.login.store.callback;

import app.login.store.record.LoginRecord;

public interface DataCallback {
    
    void onDataLoaded(LoginRecord data);

    void onError(int errorCode, String errorMessage);

}
