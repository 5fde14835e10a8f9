/*
 * Bundles the fields of one channel request: access key, app and device identity, version name,
 * timestamp, region, extra params and channel pairs. The constructor stores every argument as
 * given, so null values and shared lists or maps pass through unchanged.
 */
package app.debuginfo;

import android.util.Pair;

import app.net.HttpResponse2;

import java.util.List;
import java.util.Map;

public class ChannelRequest {
    public String accessKey;
    public Long appId;
    public Long timestamp;
    public HttpResponse2 type;
    public String deviceId;
    public String versionName;
    /**
     * Each entry pairs two strings per channel.
     */
    public List<Pair<String, String>> channels;
    public Map<String, String> params;
    public String region;

    public ChannelRequest(String accessKey, Long appId, Long timestamp, HttpResponse2 type, String deviceId, String versionName, List<Pair<String, String>> channels, Map<String, String> params, String region) {
        this.accessKey = accessKey;
        this.appId = appId;
        this.timestamp = timestamp;
        this.type = type;
        this.deviceId = deviceId;
        this.versionName = versionName;
        this.channels = channels;
        this.params = params;
        this.region = region;
    }
}
