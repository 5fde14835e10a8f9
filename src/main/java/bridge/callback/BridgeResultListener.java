/*
 * Receives a JSON result together with the bridge callbacker it answers.
 */
package bridge.callback;

import com.ss.android.bridge.api.util.BridgeCallbacker;

import org.json.JSONObject;

public interface BridgeResultListener {
    void onResult(BridgeCallbacker bridgeCallbacker, JSONObject jSONObject);
}
