// Stand-in for China Mobile's one-key login SDK (not served by any registry): hears the answer of a
// number or token request as the SDK's JSON.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
