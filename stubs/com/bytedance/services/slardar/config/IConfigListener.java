// Stand-in for the maker's APM (slardar) config SDK: listener of the APM settings.
package com.bytedance.services.slardar.config;

import org.json.JSONObject;

/**
 * Told once the settings are ready and each time they are refreshed (isLocal when they come from
 * the local copy rather than the server).
 */
public interface IConfigListener {
    void onReady();

    void onRefresh(JSONObject config, boolean isLocal);
}
