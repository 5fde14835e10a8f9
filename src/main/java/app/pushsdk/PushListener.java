/*
 * Adds to the lifecycle callbacks the token updates, messages delivered as JSON or as string maps,
 * and command results. Token is an empty marker type.
 */
package app.pushsdk;

import android.content.Context;

import app.push.common.ConfigHolder;

import java.util.Map;

import org.json.JSONObject;

public interface PushListener extends PushLifecycle {
    interface Token {
    }

    void onTokenUpdate(Token token);

    void onJsonMessage(Context context, JSONObject message);

    void onMapMessage(Context context, Map<String, String> message);


    void onCommandResult(Context context, ConfigHolder commandResult);

}
