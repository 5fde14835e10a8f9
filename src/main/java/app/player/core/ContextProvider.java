package app.player.core;

import android.content.Context;

/**
 * Process-wide holder of the application context for the player's helpers; every player hands its
 * context over when it is created.
 */
public final class ContextProvider {
    public static final ContextProvider instance = new ContextProvider();

    private volatile Context context;

    private ContextProvider() {
    }

    /** Keeps the application context of the given one (or the context itself when it has none). */
    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The context last handed over, or null before the first player. */
    public Context getContext() {
        return context;
    }
}
