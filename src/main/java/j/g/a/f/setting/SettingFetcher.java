/*
 * Remote settings fetch step that SettingManager.init runs on its executor. fetch builds an OkHttp
 * client from a fresh builder and parses the JSON media type.
 */
package j.g.a.f.setting;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import j.g.a.f.setting.model.HybridSettingResponse;

import org.json.JSONObject;

public class SettingFetcher {
    public HybridSettingResponse fetch(){
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder();
        builder.build();
        MediaType.parse("application/json");

        new JSONObject();
        throw null;
    }

}
