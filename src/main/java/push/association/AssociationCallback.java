package push.association;

import org.json.JSONObject;

/**
 * Told the client features found while associating with partner apps.
 */
public interface AssociationCallback {
    void onFeatureResult(JSONObject result);
}
