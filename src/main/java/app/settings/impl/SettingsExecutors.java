package app.settings.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor that settings writes run on. init() makes it once; the settings implementations
 * check that it is there before they read or build anything.
 */
public class SettingsExecutors {

    /** Single thread, so settings writes keep their order. Null until init(). */
    public static volatile ExecutorService writer;

    /** Makes the writer once; later calls keep the first one. */
    public static void init() {
        if (writer == null) {
            synchronized (SettingsExecutors.class) {
                if (writer == null) {
                    writer = Executors.newSingleThreadExecutor(runnable -> {
                        Thread thread = new Thread(runnable, "settings-writer");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
        }
    }

    /** Throws IllegalStateException when init() has not run yet. */
    public static void assertConfigured() {
        if (writer == null) {
            throw new IllegalStateException("SettingsExecutors.init() must run before settings are used");
        }
    }

    /** Same check as assertConfigured(), for readers. */
    public static void checkReady() {
        assertConfigured();
    }
}
