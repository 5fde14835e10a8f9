// Stand-in for the maker's share SDK (ug share, not served by any registry): one token reflux rule
// of the share settings, read with Gson from the stored token regex JSON lists (snake_case keys).
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.annotations.SerializedName;

public class TokenRefluxInfo {
    @SerializedName("id")
    private String id;
    /** The regular expression a share token of this kind matches. */
    @SerializedName("token")
    private String token;
    @SerializedName("reflex_url")
    private String reflexUrl;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getReflexUrl() {
        return reflexUrl;
    }
}
