/*
 * One callback, onConfigChanged, taking a JSON object and two PushBody values.
 */
package app.push.bridge;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface PushConfigListener {
    
    void onConfigChanged(JSONObject configJson, PushBody pushConfig, PushBody updatedConfig);
}
