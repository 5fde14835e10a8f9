package sdk.ext.app.social.friends;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;

import app.device.rom2.BdPushLog;
import app.push.common.ConfigHolder;
import app.pushsdk.PushListener;

/**
 * The app's push life adapter: keeps the push token it is handed and logs the push life events.
 */
public class FriendListAdapter implements PushListener {

    private static final String TAG = "PushLifeAdapter";

    public volatile Token token;

    @Override
    public void onTokenUpdate(Token token) {
        this.token = token;
    }

    @Override
    public void onJsonMessage(Context context, JSONObject message) {
        BdPushLog.logDebug(TAG, "json message " + message);
    }

    @Override
    public void onMapMessage(Context context, Map<String, String> message) {
        BdPushLog.logDebug(TAG, "map message " + message);
    }

    @Override
    public void onCommandResult(Context context, ConfigHolder commandResult) {
        BdPushLog.logDebug(TAG, "command result");
    }

    @Override
    public void onInit(Context context) {
        BdPushLog.logDebug(TAG, "init");
    }

    @Override
    public void onNewIntent(Intent intent) {
        BdPushLog.logDebug(TAG, "new intent " + intent);
    }

    @Override
    public void onDestroy() {
        BdPushLog.logDebug(TAG, "destroy");
    }
}
