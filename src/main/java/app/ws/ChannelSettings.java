package app.ws;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.common.wschannel.WsChannelMultiProcessSharedProvider;

/**
 * The ws channel switches and the registered ws apps, read from the multi-process shared settings
 * (WsChannelMultiProcessSharedProvider), so every process sees what the main process stored.
 */
public class ChannelSettings {

    private static volatile ChannelSettings instance;

    public final WsChannelMultiProcessSharedProvider.SharedValueReader store;

    private ChannelSettings(Context context) {
        // One reader per process, kept on the provider so other users of the shared settings get it too.
        synchronized (WsChannelMultiProcessSharedProvider.class) {
            if (WsChannelMultiProcessSharedProvider.sharedValueReader == null) {
                WsChannelMultiProcessSharedProvider.sharedValueReader =
                        new WsChannelMultiProcessSharedProvider.SharedValueReader(context, null);
            }
        }
        store = WsChannelMultiProcessSharedProvider.sharedValueReader;
    }

    public static ChannelSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelSettings.class) {
                if (instance == null) {
                    instance = new ChannelSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * The frontier master switch; the channel connects while it is on.
     */
    public boolean isFrontierEnabled() {
        return store.getBoolean("frontier_enabled", true);
    }

    /**
     * Whether a client that has just connected is sent the app's foreground/background state.
     */
    public boolean isEnabled() {
        return store.getBoolean("key_enable_state_on_connected", false);
    }

    /**
     * Whether foreground/background changes are reported on the channel (state frames, and
     * is_background in the connect parameters).
     */
    public boolean isBackgroundSyncEnabled() {
        return store.getBoolean("key_enable_report_app_state", false);
    }

    /**
     * The registered ws apps as a JSON array, as WsAppStore saved them under "ws_apps"; null when
     * none are stored.
     */
    public String getWsApps() {
        return getString("ws_apps", null);
    }

    private String getString(String key, String defaultValue) {
        try {
            if (store.localAccess) {
                return store.preferences.getString(key, defaultValue);
            }
            ContentResolver resolver = store.context.getContentResolver();
            Uri uri = WsChannelMultiProcessSharedProvider.buildContentUri(store.context, key, "string");
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return defaultValue;
            }
            String value = defaultValue;
            try {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
            } catch (Throwable ignored) {
            }
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
            return value;
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }
}
