package im.session.base;

import android.content.Context;

/**
 * Process-wide holder of the IM state: the application context the IM layer runs in and the
 * current session (null while nobody is signed in to IM).
 */
public class ImContext {
    private static final ImContext INSTANCE = new ImContext();

    public Context context;

    public volatile ImSession session;

    private ImContext() {
    }

    public static ImContext getInstance() {
        return INSTANCE;
    }

    public ImSession getSession() {
        return session;
    }
}
