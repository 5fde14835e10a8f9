package app.nativelib;

import java.io.File;

import app.crash.sdk.AppEnvironment;
import io.storage.CrashDirs;
import npth.crash.store.DefaultThreadHolder;

/**
 * Where native crashes are written, and whether the crash SDK's workers were started.
 */
public final class NativeCrashState {
    public static final File crashDir = new File(CrashDirs.getCrashDir(AppEnvironment.context), "native");
    public static volatile boolean initialized;

    private NativeCrashState() {
    }

    /** Starts the crash SDK's worker thread, which its later tasks run on. */
    public static void init() {
        crashDir.mkdirs();
        DefaultThreadHolder.getDefaultThread();
    }
}
