package app.im.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own settings of a conversation: mute, stick on top and favorite (1 on,
 * 0 off) with the times they were set, and the setting ext, with the version they were sent at.
 */
public class ConversationSetting {
    private String conversationId;
    private long version;
    private int mute;
    private int stickTop;
    private int favor;
    private long setTopTime;
    private long setFavoriteTime;
    private Map<String, String> ext;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getStickTop() {
        return stickTop;
    }

    public void setStickTop(int stickTop) {
        this.stickTop = stickTop;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public long getSetTopTime() {
        return setTopTime;
    }

    public void setSetTopTime(long setTopTime) {
        this.setTopTime = setTopTime;
    }

    public long getSetFavoriteTime() {
        return setFavoriteTime;
    }

    public void setSetFavoriteTime(long setFavoriteTime) {
        this.setFavoriteTime = setFavoriteTime;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    /** The ext as the JSON object text it is stored as; null without an ext. */
    public String getExtStr() {
        return ext == null ? null : new JSONObject(ext).toString();
    }

    /** Reads the ext back from its stored JSON text; empty or unreadable text gives no ext. */
    public void setExtStr(String extStr) {
        if (extStr == null || extStr.isEmpty()) {
            ext = null;
            return;
        }
        try {
            JSONObject json = new JSONObject(extStr);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            ext = map;
        } catch (JSONException e) {
            ext = null;
        }
    }
}
