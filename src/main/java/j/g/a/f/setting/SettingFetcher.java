package j.g.a.f.setting;

import o.u;
import o.w;

import j.g.a.f.setting.model.HybridSettingResponse;

import org.json.JSONObject;

public class SettingFetcher {
    /**
     * Called on a pool thread from SettingManager.init.
     */
    public HybridSettingResponse fetch(){
        w client = new w();
        w.b builder = new w.b(client);
        new w(builder);
        u.OooO00o("application/json");

        new JSONObject();
        throw null;
    }

}
