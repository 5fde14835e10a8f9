/*
 * Receives the result of the auth request. Both outcomes clear the in-flight flag on the shared
 * AuthState. On a response, the body is passed to applyAuthResult and success is then set.
 */
package app.bridge.auth;

import net.jalvovia.client.ApiResponse;
import net.jalvovia.client.Call;
import net.jalvovia.client.Callback;

import app.bridge.BridgeReporter;

import org.json.JSONException;

public class AuthCallback implements Callback<String> {

    public final AuthState authState;

    public final String packageName;

    public AuthCallback(AuthState authState, String packageName) {
        this.authState = authState;
        this.packageName = packageName;
    }

    @Override
    public void onResponse(Call<String> call, ApiResponse<String> response) {
        BridgeReporter.INSTANCE.logWarn(AuthState.TAG, "auth 请求成功: ");
        // Cleared before parsing, so the flag is reset even if applyAuthResult throws.
        authState.inFlight = false;
        String outPutPath = response.body;
        try {
            authState.applyAuthResult(outPutPath, packageName);
            // Reached whenever applyAuthResult returns, including its early returns on bad
            // replies. Only a JSONException skips it, which leaves success false so a later reload
            // sends a new request.
            authState.success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        authState.inFlight = false;
        BridgeReporter.INSTANCE.logWarn(AuthState.TAG, "auth 请求异常: " + throwable.getMessage());
    }
}
