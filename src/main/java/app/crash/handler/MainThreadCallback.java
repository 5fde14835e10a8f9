package app.crash.handler;

import io.storage.DigestPrintWriter;

/**
 * The stack digest of a main-thread crash leaves out the frames of the main loop, which every
 * such crash shares.
 */
public class MainThreadCallback extends DigestPrintWriter.WriteFilter {
    public final Thread.UncaughtExceptionHandler handler;

    public MainThreadCallback(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean accept(String str) {
        return str == null || !(str.contains("android.os.Looper.loop") || str.contains("android.app.ActivityThread.main"));
    }
}
