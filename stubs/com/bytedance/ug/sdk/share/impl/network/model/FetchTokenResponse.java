// Stand-in for the maker's share SDK (ug share, not served by any registry): the share server's
// answer to a token recognize request, read with Gson (status 0 is success, data the recognized
// token's model as JSON, tips the server's message).
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class FetchTokenResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("tips")
    private String tips;
    @SerializedName("data")
    private JsonObject data;

    public int getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public JsonObject getData() {
        return data;
    }
}
