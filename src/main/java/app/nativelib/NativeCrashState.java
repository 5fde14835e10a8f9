package app.nativelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

import app.crash.sdk.AppEnvironment;
import io.storage.CrashDirs;
import io.storage.FileTarget;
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

    /** The pids alive at a native crash, one a line in the crash directory; null without any. */
    public static FileTarget buildAlivePidTarget(JSONArray pids) {
        if (pids == null || pids.length() == 0) {
            return null;
        }
        File file = new File(crashDir, "alive_pids");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < pids.length(); i++) {
                out.write((pids.optString(i) + "\n").getBytes());
            }
        } catch (IOException e) {
            return null;
        }
        return new FileTarget(file, false);
    }
}
