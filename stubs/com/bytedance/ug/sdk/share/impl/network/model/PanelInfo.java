// Stand-in for the maker's share SDK (ug share, not served by any registry): one share panel of the
// share settings, read with Gson from the stored "panel_list" JSON (snake_case keys).
package com.bytedance.ug.sdk.share.impl.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PanelInfo {
    @SerializedName("panel_id")
    private String panelId;
    @SerializedName("share_info_url")
    private String shareInfoUrl;
    /** Server names of the panel's channels, in display order (e.g. "wechat"). */
    @SerializedName("channel_list")
    private List<String> channelList;
    /** Channels to drop when their app reports needFiltered. */
    @SerializedName("filtered_channel_list")
    private List<String> filteredChannelList;

    public String getPanelId() {
        return panelId;
    }

    public String getShareInfoUrl() {
        return shareInfoUrl;
    }

    public List<String> getChannelList() {
        return channelList;
    }

    public List<String> getFilteredChannelList() {
        return filteredChannelList;
    }
}
