/*
 * Reads sub_id, language_id, format and version from JSON but stores none of them; a null object
 * is ignored.
 */
package app.media.info;

import org.json.JSONObject;

public class SubtitleInfo {
    public void parseJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            jSONObject.optInt("sub_id");
            jSONObject.optInt("language_id");
            jSONObject.optString("format");
            jSONObject.optString("version");
        }
    }
}
