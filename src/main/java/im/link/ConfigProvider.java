package im.link;

import android.content.Context;
import android.content.SharedPreferences;

import im.session.base.ImContext;

/**
 * The IM layer's locally stored settings. getInstance() opens the store on first use from the IM
 * context; store is the shared-preferences file the values are read from.
 */
public class ConfigProvider {
    public static final String SP_NAME = "imsdk_config";

    private static volatile ConfigProvider instance;
    public static SpStore store;

    public static ConfigProvider getInstance() {
        if (instance == null) {
            synchronized (ConfigProvider.class) {
                if (instance == null) {
                    store = new SpStore(ImContext.getInstance().context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
                    instance = new ConfigProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Key of the read-badge sync switch in the store (the key name is this class's choice; no
     * writer in the code names one).
     */
    public static final String KEY_READ_BADGE_SYNC_ENABLED = "read_badge_sync_enabled";

    /**
     * Whether a new message of a conversation whose read badge count was not updated yet refreshes
     * the conversation from the server before it is dispatched; off unless the store says so.
     */
    public boolean isReadBadgeSyncEnabled() {
        return store.prefs.getBoolean(KEY_READ_BADGE_SYNC_ENABLED, false);
    }

    public static final String KEY_SAFE_INDEX = "safe_index";

    /**
     * The lowest index_in_conversation_v2 an updated message must have to be queued for leak
     * repair; 0 (no bound) unless the store holds one.
     */
    public long getSafeIndex() {
        return store.prefs.getLong(KEY_SAFE_INDEX, 0L);
    }

    public static final String KEY_MULTI_TABLE_ENABLED = "multi_table_enabled";

    /**
     * Whether messages are queried across the multi-table store; off unless the store says so.
     */
    public boolean isMultiTableEnabled() {
        return store.prefs.getBoolean(KEY_MULTI_TABLE_ENABLED, false);
    }

    /**
     * Key of a value of the signed-in user's inbox (the first sync's state is kept per user and inbox).
     */
    public String buildKey(int inboxType, String name) {
        return ImContext.getInstance().account + "_" + inboxType + "_" + name;
    }

    /**
     * Key of a value of the signed-in user's.
     */
    public String buildKey(String name) {
        return ImContext.getInstance().account + "_" + name;
    }

    /** The user's cursor the first sync's first page gave for the inbox; 0 until one is stored. */
    public long getPerUserCursor(int inboxType) {
        return store.prefs.getLong(buildKey(inboxType, "im_per_user_cursor"), 0L);
    }

    public void setPerUserCursor(int inboxType, long cursor) {
        store.putLong(buildKey(inboxType, "im_per_user_cursor"), cursor);
    }

    /** The highest conversation version a sync of the inbox reached; 0 until one is stored. */
    public long getConvVersion(int inboxType) {
        return store.prefs.getLong(buildKey(inboxType, "im_conv_version"), 0L);
    }

    public void setConvVersion(int inboxType, long version) {
        store.putLong(buildKey(inboxType, "im_conv_version"), version);
    }

    /** The highest command index a sync of the inbox reached; 0 until one is stored. */
    public long getCmdStartIndex(int inboxType) {
        return store.prefs.getLong(buildKey(inboxType, "im_cmd_start_index"), 0L);
    }

    public void setCmdStartIndex(int inboxType, long index) {
        store.putLong(buildKey(inboxType, "im_cmd_start_index"), index);
    }

    /**
     * The shared-preferences file behind the IM settings.
     */
    public static class SpStore {
        public final SharedPreferences prefs;

        public SpStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
