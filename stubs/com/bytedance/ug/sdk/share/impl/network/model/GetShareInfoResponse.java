// Stand-in for the maker's share SDK (ug share, not served by any registry): the share server's
// answer to a share info request, read with Gson (status 0 is success, tips the server's message).
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetShareInfoResponse {
    @SerializedName("status")
    private int status;
    @SerializedName("tips")
    private String tips;
    /** One share info per channel of the panel. */
    @SerializedName("data")
    private List<ShareInfo> shareInfoList;

    public int getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public List<ShareInfo> getShareInfoList() {
        return shareInfoList;
    }
}
