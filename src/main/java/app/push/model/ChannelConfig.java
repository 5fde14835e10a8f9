/*
 * Builds one notification-channel description from JSON into public fields and fills a default for
 * each missing key.
 */
package app.push.model;

import org.json.JSONObject;

public class ChannelConfig {

    public String channelId;

    public String channelName;

    public int importance;

    public boolean bypassDnd;

    public int lockscreenVisibility;

    public boolean vibration;

    public boolean lights;

    /**
     * The constructor overwrites this from the "enable" key, which also defaults to true.
     */
    public boolean enabled = true;

    public boolean showBadge;

    public String description;

    public String sound;

    public JSONObject channelFields;

    public ChannelConfig(JSONObject json) {
        // optString gives an empty string, not null, for a missing id, name, desc or sound.
        this.channelId = json.optString("id");
        this.channelName = json.optString("name");
        // A missing importance becomes 3 and a missing lockscreenVisibility becomes -1.
        this.importance = json.optInt("importance", 3);
        this.bypassDnd = json.optBoolean("bypassDnd", true);
        this.lockscreenVisibility = json.optInt("lockscreenVisibility", -1);
        this.lights = json.optBoolean("lights", true);
        this.vibration = json.optBoolean("vibration", true);
        this.showBadge = json.optBoolean("showBadge", true);
        this.enabled = json.optBoolean("enable", true);
        this.description = json.optString("desc");
        this.sound = json.optString("sound");
        JSONObject value = json.optJSONObject("channel_fields");
        // channelFields is never null, since an absent or non-object value becomes an empty
        // JSONObject.
        if (value == null) {
            value = new JSONObject();
        }
        this.channelFields = value;
    }
}
