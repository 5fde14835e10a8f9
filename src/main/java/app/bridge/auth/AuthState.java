/*
 * Tracks the auth request's progress and applies a server reply. applyAuthResult walks the
 * response JSON through status, data and packages, then takes the access key for the given
 * package. The key is saved on a new background thread and parsed by AuthManager on the calling
 * thread. Both flags are volatile and shared by AuthRequestTask, which sets inFlight, and
 * AuthCallback, which clears it and sets success.
 */
package app.bridge.auth;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.BridgeManager;
import app.bridge.BridgeReporter;
import app.bridge.privilege.AuthManager;
import app.bridge.privilege.SaveAccessKeyTask;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthState {

    public static final String TAG = "i";

    public volatile boolean success;

    public volatile boolean inFlight;

    public void applyAuthResult(String outPutPath, String packageName) throws JSONException {
        // An empty or null body only logs a warning; the caller still marks success.
        if (TextUtils.isEmpty(outPutPath)) {
            BridgeReporter.INSTANCE.logWarn(TAG, "auth 请求成功，但是内容为空");
            return;
        }
        JSONObject response = new JSONObject(outPutPath);
        String message = response.optString("message");
        // optInt yields 0 when status is missing, so a reply without a status field is treated as
        // successful.
        int status = response.optInt("status");
        if (status != 0) {
            BridgeReporter.INSTANCE.logWarn(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
            return;
        }

        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            BridgeReporter.INSTANCE.logWarn(TAG, "auth 请求成功，但是 data 为空");
            return;
        }

        JSONObject packages = data.optJSONObject("packages");
        if (packages == null) {
            BridgeReporter.INSTANCE.logWarn(TAG, "auth 请求成功，但是 packages 为空");
            return;
        }

        // A missing package yields optString's default, which is still saved and parsed below.
        String accessKey = packages.optString(packageName);

        {
            AuthManager authManager = AuthManager.InstanceHolder.INSTANCE;
            Objects.requireNonNull(authManager);

            Context context = BridgeManager.bridgeConfig.context;
            if (context != null) {
                // Saving runs off the calling thread; parseAccessKeys below does not wait for it.
                Thread t = new Thread(new SaveAccessKeyTask(authManager, context, accessKey));
                t.start();
            } else {
                // Without a context the key is neither saved nor parsed. This exception is not a
                // JSONException, so it propagates past AuthCallback's catch.
                throw new RuntimeException("BridgeSDK can not get application context");
            }

            authManager.parseAccessKeys(accessKey);

        }
    }

    public static class Holder {
        public static final AuthState instance = new AuthState();
    }

}
