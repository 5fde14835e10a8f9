// Stand-in for the common request part of the Gecko resource client (com.bytedance.geckox, not
// served by any registry): who is asking, sent with the client's statistics and requests.
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

public class Common {
    @SerializedName("aid")
    public final long aid;
    @SerializedName("app_version")
    public final String appVersion;
    @SerializedName("device_id")
    public final String deviceId;
    @SerializedName("app_name")
    public final String appName;
    @SerializedName("ac")
    public final String ac;
    @SerializedName("channel")
    public final String channel;
    @SerializedName("app_id")
    public final String appId;

    public Common(long aid, String appVersion, String deviceId, String appName, String ac,
                  String channel, String appId) {
        this.aid = aid;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.appName = appName;
        this.ac = ac;
        this.channel = channel;
        this.appId = appId;
    }
}
