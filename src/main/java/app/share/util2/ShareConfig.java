/*
 * Caches one SharedPreferences-backed config per file name in a static map; getInstance hands out
 * the one for "share_sdk_config.prefs" and creates it on first use.
 */
package app.share.util2;

import android.content.Context;
import android.content.SharedPreferences;

import app.token.check.ShareManager;

import java.util.HashMap;
import java.util.Map;

public class ShareConfig {
    public static Map<String, ShareConfig> instances = new HashMap<>();
    public SharedPreferences preferences = null;

    /**
     * Reads ShareManager's context, so that context must be set before the first instance is
     * built; the file is opened in private mode.
     */
    public ShareConfig(String prefs_name) {
        boolean isXSpace = false;
        if (!isXSpace) {
            preferences = ShareManager.InstanceHolder.instance.context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        }
    }

    public static synchronized ShareConfig getInstance() {
        ShareConfig obj = instances.get("share_sdk_config.prefs");
        if (obj == null) {
            synchronized (ShareConfig.class) {
                obj = instances.get("share_sdk_config.prefs");
                if (obj == null) {
                    obj = new ShareConfig("share_sdk_config.prefs");
                    instances.put("share_sdk_config.prefs", obj);
                }
            }
        }

        return obj;
    }
}
