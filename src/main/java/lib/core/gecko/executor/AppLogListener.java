package lib.core.gecko.executor;

import java.util.concurrent.Executor;

/**
 * Process-wide holder of the executor the update SDK runs its network work on. Every
 * GeckoConfig2 shares it: the first config built creates it.
 */
public final class AppLogListener {

    private static final AppLogListener INSTANCE = new AppLogListener();

    /** The shared network executor; null until the first config sets it. */
    public volatile Executor executor;

    private AppLogListener() {
    }

    public static AppLogListener getInstance() {
        return INSTANCE;
    }
}
