package login.z;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Hears a carrier one-key authorization: quickLogin gets the carrier's token bundle
 * ("access_token", "net_type", "carrier_app_id") to sign in with; onAuthResult gets the failure.
 */
public interface AuthResultListener {

    void onAuthResult(AuthResult result);

    void quickLogin(Bundle bundle);

    /**
     * Extra parameters for the carrier request; null for none.
     */
    JSONObject getExtraParams();
}
