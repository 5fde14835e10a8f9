/*
 * Holds three strings read from the JSON keys AdaptiveType, MainPlayUrl and BackupPlayUrl, with a
 * missing key giving an empty string. getUrlByType returns the main URL for 108, the backup URL
 * for 109, the adaptive type for 215, and "" for any other type.
 */
package app.media.info;

import org.json.JSONObject;

/**
 * 自适应 url，工具类
 */
public class AdaptiveUrls {
    public String adaptiveType;
    public String backupPlayUrl;
    public String mainPlayUrl;

    public void parseJson(JSONObject jSONObject) {
        this.adaptiveType = jSONObject.optString("AdaptiveType");
        this.mainPlayUrl = jSONObject.optString("MainPlayUrl");
        this.backupPlayUrl = jSONObject.optString("BackupPlayUrl");
    }

    public String getUrlByType(int type) {
        if (type == 108) {
            return this.mainPlayUrl;
        }

        if (type != 109) {
            return type != 215 ? "" : this.adaptiveType;
        }
        return this.backupPlayUrl;
    }

}
