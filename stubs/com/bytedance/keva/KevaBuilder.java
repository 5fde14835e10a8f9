// Stand-in for the maker's Keva key-value storage SDK (com.bytedance.keva, not served by any
// registry): each Keva repository is kept in a private SharedPreferences file of the context
// given to setContext, so values really are stored and survive restarts.
package com.bytedance.keva;

import android.content.Context;
import android.content.SharedPreferences;

public final class KevaBuilder {

    private static final KevaBuilder INSTANCE = new KevaBuilder();

    private volatile Context context;

    private KevaBuilder() {
    }

    public static KevaBuilder getInstance() {
        return INSTANCE;
    }

    /** The context whose storage holds the repositories; its application context is kept. */
    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * The repository {@code name}, or null before setContext. The mode is that of
     * Context.getSharedPreferences.
     */
    public SharedPreferences getRepo(String name, int mode) {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        return ctx.getSharedPreferences("keva_" + name, mode);
    }
}
