/*
 * Attaches a client feature result to a prepared payload under the key client_feature. It then
 * logs the payload as a push_dismiss_ug event through the engine's analytics logger.
 */
package app.push;

import org.json.JSONException;
import org.json.JSONObject;

import push.association.AssociationCallback;

public class FeatureCallback implements AssociationCallback {

    public final JSONObject payload;
    public final PushEngine engine;

    public FeatureCallback(PushEngine engine, JSONObject payload) {
        this.engine = engine;
        this.payload = payload;
    }

    @Override
    public void onFeatureResult(JSONObject result) {
        // A null result sends no event at all.
        if (result != null) {
            try {
                payload.put("client_feature", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.engine.config.analyticsLogger.onEventV3("push_dismiss_ug", this.payload);
        }
    }
}
