/*
 * Reads main_play_url and backup_play_url from JSON and keeps both strings, with a missing key
 * giving an empty string. It also fills urls with the non-empty ones in main-then-backup order, so
 * urls holds zero, one or two entries.
 */
package app.media.info;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 解析主播放地址与备用播放地址
 */
public class PlayUrls {
    public String mainPlayUrl;
    public String backupPlayUrl;
    public String[] urls;

    public void parseUrls(JSONObject jSONObject) {
        ArrayList arrayList = new ArrayList();
        this.mainPlayUrl = jSONObject.optString("main_play_url");
        String mainUrl = this.mainPlayUrl;
        if (!TextUtils.isEmpty(mainUrl)) {
            arrayList.add(mainUrl);
        }
        this.backupPlayUrl = jSONObject.optString("backup_play_url");
        String backupUrl = this.backupPlayUrl;
        if (!TextUtils.isEmpty(backupUrl)) {
            arrayList.add(backupUrl);
        }
        this.urls = new String[arrayList.size()];
        arrayList.toArray(this.urls);
    }
}
