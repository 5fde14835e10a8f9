package app.verify.dialog;

import org.json.JSONObject;

/**
 * Receives verify results; VerifyManager sends its own rejection codes through onSuccess.
 */
public interface VerifyCallback {
    /**
     * result
     *
     * @param code 2:not init 1000:verify quickly 996:no service
     * @param data data JSONObject
     */
    void onSuccess(int code, JSONObject data);

    void onFailure(int code, JSONObject data);
}
