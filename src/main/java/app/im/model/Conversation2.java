package app.im.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core info of a group conversation as the server keeps it: name, icon, description,
 * notice, owner, the silence state (silent: block status; silentNormalOnly: 1 when only normal
 * members are silenced), mode and ext, with the version they were sent at.
 */
public class Conversation2 {
    private String conversationId;
    private String name;
    private String icon;
    private String desc;
    private String notice;
    private long version;
    private long owner;
    private String secOwner;
    private int silent;
    private int silentNormalOnly;
    private int mode;
    private Map<String, String> ext;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public String getSecOwner() {
        return secOwner;
    }

    public void setSecOwner(String secOwner) {
        this.secOwner = secOwner;
    }

    public int getSilent() {
        return silent;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public int getSilentNormalOnly() {
        return silentNormalOnly;
    }

    public void setSilentNormalOnly(int silentNormalOnly) {
        this.silentNormalOnly = silentNormalOnly;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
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
