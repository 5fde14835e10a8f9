package im.sdk.core.app.msg.util;

import android.content.Context;
import android.content.SharedPreferences;

import im.session.base.ImContext;

/**
 * The IM layer's own stored values.
 */
public final class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ImContext.getInstance().context.getSharedPreferences("imsdk_sp", Context.MODE_PRIVATE);
    }

    /** The lowest v2 index in a conversation that the search index pages back to; 0 while none is stored. */
    public long getLastIndex() {
        return prefs().getLong("last_index", 0L);
    }

    public void setLastIndex(long lastIndex) {
        prefs().edit().putLong("last_index", lastIndex).apply();
    }
}
