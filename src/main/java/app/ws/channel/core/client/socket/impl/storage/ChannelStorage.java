package app.ws.channel.core.client.socket.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the address of the last websocket connection that opened, so the next connection tries it
 * first.
 */
public class ChannelStorage {

    private static final String SP_NAME = "ws_channel_storage";
    private static final String KEY_LAST_URL = "last_url";

    private final SharedPreferences preferences;

    public ChannelStorage(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the last address that opened, or null when none was stored.
     */
    public String getLastUrl() {
        return preferences.getString(KEY_LAST_URL, null);
    }

    public void saveLastUrl(String url) {
        preferences.edit().putString(KEY_LAST_URL, url).apply();
    }
}
