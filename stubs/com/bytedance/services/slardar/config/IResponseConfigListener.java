// Stand-in for the maker's APM (slardar) config SDK: listener of the APM settings response.
package com.bytedance.services.slardar.config;

import org.json.JSONObject;

/**
 * Told each time the APM settings response arrives.
 */
public interface IResponseConfigListener {
    void onResponse(JSONObject response);
}
