// Stand-in for the bridge SDK's auth request API: posts the auth query and answers the raw body.
package com.bytedance.sdk.bridge.js.auth;

import app.net.annotation.HeadRequest;
import app.net.annotation.Url;
import com.google.gson.JsonObject;
import net.jalvovia.client.LoadCompleteCallback;

public interface NewAuthRequestApi {

    // HeadRequest is this client's POST to the path it names, Url its request body.
    @HeadRequest("/jsb/auth/v1/packages")
    LoadCompleteCallback<String> requesAuthInfo(@Url JsonObject body);
}
