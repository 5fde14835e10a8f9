/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * handler to chain to. For each uncaught throwable it classifies the crash as launch or Java and
 * checks for out-of-memory. It then writes a stack file, either through Java streams with an MD5
 * digest or through NativeTools for allocation failures. Next it polls the registered
 * CrashListeners, may rename the crash directory, and runs the filter and a disposer. An ignored
 * crash goes to the listeners' onCrash, and a throwable they raise is handled as a new crash in
 * the same loop. Any other crash waits for upload and for concurrent crashes, up to 10 s each,
 * then reaches the original handler; crashDepth and activeCrashCount are guarded by this
 * instance's monitor.
 */
package app.crash.handler;

import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashFilter;
import com.bytedance.crash.IOOMCallback;
import com.bytedance.crash.util.NativeTools;

import app.crash.sdk.AppEnvironment;
import app.crash.CrashEventListener;
import app.crash.CrashRegistry;
import app.crash.sdk.util.CrashUtils;
import app.util.device.AppUtils;
import apm.log.ExceptionLogger;
import j.g.h.device.HexUtils;
import npth.crash.store.ConfigReader;
import crash.disaster.DisasterManager;
import crash.disaster.ProcessMonitor;
import app.crash.sdk.model.PendingQueues;
import app.crash.recovery.RecoveryManager;
import io.storage.CrashDirs;
import io.storage.DigestPrintWriter;
import io.storage.FileHelper;
import io.storage.ThrowableDumper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set to true on a thread that enters while `crashing` is already set; removed when a crash is
     * ignored.
     */
    public static final ThreadLocal<Boolean> reentrantFlag = new ThreadLocal<>();
    /**
     * Set on every entry, but cleared only on the ignored path once activeCrashCount drops back to
     * zero.
     */
    public static volatile boolean crashing;
    /**
     * Created lazily by getInstance; creating it registers the handler as the default.
     */
    public static CrashHandler instance;
    /**
     * Read by index in both uncaughtException and notifyListenersAndLoop; a failing get ends that
     * pass over the list.
     */
    public static final ArrayList<CrashListener> crashCallbacks = new ArrayList<>();
    /**
     * Keys are the crash file names recorded per crash; the values are placeholder objects.
     */
    public final ConcurrentHashMap<String, Object> crashDirNames = new ConcurrentHashMap<>();
    /**
     * Whatever default handler existed before construction, possibly null; it is invoked last for
     * crashes that are not ignored.
     */
    public Thread.UncaughtExceptionHandler originalHandler;
    /**
     * Used instead of javaDisposer for launch crashes when it is set.
     */
    public CrashDisposer launchDisposer;
    public CrashDisposer javaDisposer;

    /**
     * Counts entries that have not been undone; only the ignored path decrements it, and at 3 or
     * more a new throwable is dropped at once.
     */
    public volatile int crashDepth;
    /**
     * Crashes currently being handled; waitForOtherCrashes removes its own crash and then waits
     * for the rest.
     */
    public volatile int activeCrashCount;

    public CrashHandler() {
        new ConcurrentHashMap<>();
        // Captures the existing default (possibly null) before replacing it, so that chaining
        // reaches the prior handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != this) {
            originalHandler = handler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Calls onCrash on each listener and returns the first throwable one of them raises, so the
     * caller can treat it as a new crash. Returns null when nothing throws and no main-looper run
     * ends in an exception; that null stops the caller's loop.
     */
    public static Throwable notifyListenersAndLoop(Throwable th, Thread thread) {
        for (int i = 0; i < crashCallbacks.size(); i++) {
            CrashListener listener;
            try {
                listener = crashCallbacks.get(i);
            } catch (Throwable ignore) {
                break;
            }
            try {
                listener.onCrash(th, thread);
            } catch (Throwable subError) {
                return subError;
            }
        }
        // keep the main thread alive after a swallowed crash
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                Looper.loop();
            } catch (Throwable t) {
                return t;
            }
        }
        return null;
    }

    /**
     * The crash type is LAUNCH or JAVA depending on isCrashLaunch; a callback that throws does not
     * stop the remaining callbacks.
     */
    public static void dispatchOOMCallbacks(Thread thread, Throwable th, boolean isCrashLaunch, long processDiedTime, List<IOOMCallback> callbacks) {
        CrashType crashType = isCrashLaunch ? CrashType.LAUNCH : CrashType.JAVA;
        for (IOOMCallback callback : callbacks) {
            try {
                callback.onCrash(crashType, th, thread, processDiedTime);
            } catch (Throwable t) {
                AppEnvironment.runtime.isDebugMode();
            }
        }
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Decrements first so that it waits only on other crashes, then polls every 50 ms and gives up
     * after 10,000 ms of uptime. Example: with two active crashes the count goes from 2 to 1, and
     * this thread sleeps until the other crash lowers it to 0 or the time limit runs out.
     */
    public final void waitForOtherCrashes() {
        synchronized (this) {
            activeCrashCount--;
        }

        long tick = SystemClock.uptimeMillis();
        while (activeCrashCount != 0) {

            if (SystemClock.uptimeMillis() - tick >= 10000L) {
                break;
            }
            SystemClock.sleep(50);
        }
    }

    public final void waitForLogUpload() {
        // Falls back to getInternalCrashDir when the cached internal directory is not yet set.
        final File crashDir = CrashDirs.getJavaCrashDir(AppEnvironment.context);
        File internalCrashDir = CrashDirs.internalCrashDir;
        if (internalCrashDir == null) {
            internalCrashDir = CrashDirs.getInternalCrashDir(AppEnvironment.context);
        }
        String[] crash = crashDir.list();
        // Returns without waiting only when the Java crash directory and the internal directory
        // are both empty or cannot be listed; the internal one is checked only if the Java one has
        // nothing.
        if (crash == null || crash.length == 0) {
            String[] crashInternal = internalCrashDir.list();
            if (crashInternal == null || crashInternal.length == 0) {
                return;
            }
        }
        long tick = SystemClock.uptimeMillis();
        // Sleeps in 500 ms steps while ProcessMonitor is unfinished and uploading is allowed, for
        // at most 10 s.
        while (!ProcessMonitor.getInstance().finished && CrashUtils.canUpload(AppEnvironment.context)
                && (SystemClock.uptimeMillis() - tick) < 10000L) {
            try {
                SystemClock.sleep(500);
            } catch (Throwable ignored) {
            }
        }
    }

    public final void invokeOOMCallbacks(Thread thread, Throwable th, boolean isCrashLaunch, long processDiedTime) {
        dispatchOOMCallbacks(thread, th, isCrashLaunch, processDiedTime, CrashRegistry.callbackStore.oomCallbacks);
    }

    /**
     * Returns the hex MD5 of the printed stack, or null on the native out-of-memory path, when MD5
     * is unavailable, or when the stream cannot be opened.
     */
    public final String writeCrashLog(File stackFile, Throwable throwable, Thread thread, boolean isOOMCrash) {
        String path = stackFile.getAbsolutePath();

        // Handle from OooOoOO; it is passed to Oooo00O at the end only when it is positive.
        int buffer = -1;
        boolean shouldRetry = true;
        int retryCount = 0;
        // At most two attempts: an IOException is reported to FileHelper and the step is retried,
        // while any other throwable ends the retries. mkdirs is needed because the crash directory
        // is new for each crash.
        do {
            try {
                retryCount++;

                if (retryCount > 1) {
                    AppEnvironment.runtime.isDebugMode();
                }

                stackFile.getParentFile().mkdirs();
                stackFile.createNewFile();
                buffer = NativeTools.OooOO0O().OooOoOO(path);
                shouldRetry = false;
            } catch (IOException exception) {
                FileHelper.handleIoError(exception);
            } catch (Throwable t) {
                shouldRetry = false;
            }
        } while (shouldRetry && retryCount < 2);

        // Sets fatalFlag when free space is below 24 MiB (25,165,824 bytes), unless a storage
        // error has already been recorded.
        if (!FileHelper.isStorageError() && CrashUtils.getFreeSpace() < 24 * 1024 * 1024) {
            FileHelper.fatalFlag = true;
        }

        String stackDigest = null;
        if (!isOOMCrash) {
            FileOutputStream fos = null;
            shouldRetry = true;
            retryCount = 0;
            do {
                retryCount++;
                if (retryCount > 1) {
                    AppEnvironment.runtime.isDebugMode();
                }
                try {
                    // Opened in append mode, and retried the same way as above; a non-IO failure
                    // returns null with nothing written.
                    fos = new FileOutputStream(stackFile, true);
                    shouldRetry = false;
                } catch (IOException exception) {
                    FileHelper.handleIoError(exception);
                } catch (Throwable t) {
                    return null;
                }
            } while (shouldRetry && retryCount < 2);
            try {
                // Header lines: process name, message (printed as "null" when absent), the
                // throwable's toString, and the thread name.
                fos.write((AppUtils.getProcessName() + "\n").getBytes());
                fos.write((throwable.getMessage() + "\n").getBytes());
                fos.write((throwable + "\n").getBytes());
                fos.write((thread.getName() + "\n").getBytes());
            } catch (IOException exception) {
                FileHelper.handleIoError(exception);
            } catch (Throwable ignored) { }
            try {
                fos.write("stack:\n".getBytes());
            } catch (Throwable ignored) { }

            try {
                PrintStream printStream = new PrintStream(fos);
                // Uses MainThreadCallback as the filter only when running on the main looper
                // thread.
                DigestPrintWriter.WriteFilter filter = Looper.getMainLooper() == Looper.myLooper() ? new MainThreadCallback(this) :
                        new DigestPrintWriter.WriteFilter();
                MessageDigest digest = null;
                try {
                    // If MD5 is unavailable the digest stays null; the stack is still written, but
                    // null is returned.
                    digest = MessageDigest.getInstance("MD5");
                } catch (Throwable ignored) { }
                PrintWriter printWriter = new DigestPrintWriter(printStream, digest, filter);

                try {
                    ThrowableDumper.printStack(throwable, printWriter);
                } catch (Throwable ignored) { }
                // Closing flushes any buffered stack text through the DigestPrintWriter before
                // digest() is read.
                printWriter.close();

                if (digest != null) {
                    stackDigest = HexUtils.toHex(digest.digest());
                }
            } catch (Throwable subError) {
                // Fallback: plain printStackTrace; if that also fails, writes "err:" followed by
                // both errors.
                try {
                    throwable.printStackTrace(new PrintStream(fos));
                } catch (Throwable ignored) {
                    try {
                        fos.write("err:\n".getBytes());
                        fos.write((subError + "\n").getBytes());
                        fos.write((ignored + "\n").getBytes());
                    } catch (Throwable ignored1) { }
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable ignored) { }
                }
            }
        } else {

            // Native path for allocation failures, which avoids creating Java streams.
            NativeTools nt = NativeTools.OooOO0O();
            int writeBuffer = nt.OooOoo0(path);
            // A negative handle triggers one OooOo() call and a second OooOoo0 attempt; only a
            // positive handle is written, so 0 also counts as failure.
            if (writeBuffer < 0) {
                NativeTools.OooOO0O().OooOo();
                writeBuffer = nt.OooOoo0(path);
            }
            if (writeBuffer > 0) {
                try {
                    nt.Oooo0(writeBuffer, AppUtils.getProcessName());
                    nt.Oooo0(writeBuffer, "\n");

                    nt.Oooo0(writeBuffer, throwable.getMessage());
                    nt.Oooo0(writeBuffer, "\n");

                    // Unlike the Java path, this builds the class name and ": message" by hand and
                    // leaves out the separator when the message is null.
                    nt.Oooo0(writeBuffer, throwable.getClass().getName());
                    if (throwable.getMessage() != null) {
                        nt.Oooo0(writeBuffer, ": ");
                        nt.Oooo0(writeBuffer, throwable.getMessage());
                    }
                    nt.Oooo0(writeBuffer, "\n");

                    nt.Oooo0(writeBuffer, thread.getName());
                    nt.Oooo0(writeBuffer, "\n");
                } catch (Throwable ignored) { }

                try {
                    nt.Oooo0(writeBuffer, "stack:");
                    nt.Oooo0(writeBuffer, "\n");
                } catch (Throwable ignored) { }

                try {
                    ThrowableDumper.writeStack(throwable, writeBuffer);
                } catch (Throwable ignored) { }

                // The handle is passed to OooO0OO once all writes have been attempted, even if
                // some of them failed.
                nt.OooO0OO(writeBuffer);
            }
        }

        if (buffer > 0) {
            NativeTools.OooOO0O().Oooo00O(buffer);
        }

        return stackDigest;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        // Repeats only when an ignored crash yields a new throwable from notifyListenersAndLoop;
        // otherwise `th` is set to null at the end of the body.
        do {
            if (crashDepth >= 3) {
                break;
            }

            synchronized (this) {
                crashDepth++;
                activeCrashCount++;
            }
            if (crashing) {
                reentrantFlag.set(true);
            }
            crashing = true;

            long processDiedTime = System.currentTimeMillis();
            boolean isCrashLaunch = false;
            // Launch crash: within getLaunchCrashInterval ms of appStartTime, and either the
            // launch check is disabled or launchCount is nonzero. Example: a start at T, a crash
            // at T+3000 and an interval of 5000 give a launch crash.
            if (processDiedTime - AppEnvironment.appStartTime <= AppEnvironment.runtime.getLaunchCrashInterval() && (!AppEnvironment.launchCheckEnabled || AppEnvironment.launchCount != 0)) {
                isCrashLaunch = true;
            }

            boolean oom;
            try {
                oom = ThrowableDumper.isOutOfMemory(th);
            } catch (Throwable t) {
                oom = false;
            }

            // an allocation failure anywhere in the cause chain is written through native code
            boolean notifyOOMCallbacks = false;
            if (oom) {
                Throwable cause = th;
                int depth = 0;
                while (cause != null) {
                    try {
                        // Matches an OutOfMemoryError whose message contains "allocate" or
                        // "thrown". The walk examines at most 22 links (depth 0 through 21). Any
                        // exception during the walk, such as an OutOfMemoryError with a null
                        // message, also selects the native path.
                        if (cause instanceof OutOfMemoryError
                                && (cause.getMessage().contains("allocate") || cause.getMessage().contains("thrown"))) {
                            notifyOOMCallbacks = true;
                            break;
                        }
                        if (depth > 20) {
                            break;
                        }
                        depth++;
                        cause = cause.getCause();
                    } catch (Throwable t) {
                        notifyOOMCallbacks = true;
                        break;
                    }
                }
            }

            boolean ignoreCrash = false;
            boolean callOOMCallbackInJavaCrash = false;
            try {
                // The name is built with the ignored flag false, and the stack file
                // "logEventStack" is placed inside that per-crash directory.
                String fileName = AppEnvironment.buildCrashFileName(processDiedTime, isCrashLaunch ? CrashType.LAUNCH : CrashType.JAVA, oom, false);
                crashDirNames.put(fileName, new Object());
                File logDir = new File(CrashDirs.getJavaCrashDir(AppEnvironment.context), fileName);
                File stackFile = new File(logDir, "logEventStack");
                String stackDigest = writeCrashLog(stackFile, th, thread, notifyOOMCallbacks);
                CrashType crashType = isCrashLaunch ? CrashType.LAUNCH : CrashType.JAVA;
                if (DisasterManager.shouldDropData(null, crashType)) {
                    CrashUtils.handleDisasterDir(logDir.getAbsolutePath());
                }
                // After a storage error the name is rebuilt with the same arguments and the
                // directory is moved to it, so stackFile points at the new location.
                if (FileHelper.isStorageError()) {
                    fileName = AppEnvironment.buildCrashFileName(processDiedTime, isCrashLaunch ? CrashType.LAUNCH : CrashType.JAVA, oom, false);
                    File newLogDir = new File(CrashDirs.getJavaCrashDir(AppEnvironment.context), fileName);
                    logDir.renameTo(newLogDir);
                    logDir = newLogDir;
                    stackFile = new File(logDir, "logEventStack");
                }

                // ORs together the listeners' results; a listener that throws is logged under
                // "NPTH_CATCH" and adds nothing to the result.
                int swallow = 0;
                for (int i = 0; i < crashCallbacks.size(); i++) {
                    CrashListener listener;
                    try {
                        listener = crashCallbacks.get(i);
                    } catch (Throwable ignore) {
                        break;
                    }
                    try {
                        swallow |= listener.onCrashHandled(th, thread);
                    } catch (Throwable t) {
                        ExceptionLogger.Holder.instance.error("NPTH_CATCH", null, t);
                    }
                }

                // bit 1 of a listener result marks the crash as ignored
                if ((swallow & 1) == 0) {
                    // With no listener ignoring the crash, the runtime decides from the stack
                    // digest; a null digest (the native path) is never ignored.
                    if (stackDigest != null) {
                        ignoreCrash = AppEnvironment.runtime.isCrashIgnored(stackDigest);
                    }
                } else {
                    ignoreCrash = true;
                }

                ConcurrentLinkedQueue<CrashEventListener> pendingEvents = PendingQueues.pendingEvents;
                new JSONArray();

                if (ignoreCrash) {
                    // Ignored crashes move to a name built with the ignored flag true; using
                    // stackFile's parent keeps this correct after the storage-error rename.
                    fileName = AppEnvironment.buildCrashFileName(processDiedTime, isCrashLaunch ? CrashType.LAUNCH : CrashType.JAVA, oom, true);
                    File newLogDir = new File(CrashDirs.getJavaCrashDir(AppEnvironment.context), fileName);
                    File logDirParent = stackFile.getParentFile();
                    logDirParent.renameTo(newLogDir);
                    stackFile = new File(newLogDir, "logEventStack");
                }

                // The mark directory is prepared and ProcessMonitor is notified before any
                // disposer runs.
                File crashDir = CrashDirs.getCrashMarkDir(AppEnvironment.context);
                crashDir.mkdirs();
                CrashUtils.prepareDir(crashDir);
                ProcessMonitor.getInstance().onCrash();

                // When the config value is 1, OOM callbacks run here, before recovery and
                // disposal; otherwise they run in the finally block, and only for crashes that are
                // not ignored.
                callOOMCallbackInJavaCrash = ConfigReader.getInt("exception_modules", "oom_callback") == 1;

                if (notifyOOMCallbacks && callOOMCallbackInJavaCrash) {
                    invokeOOMCallbacks(thread, th, isCrashLaunch, processDiedTime);
                }

                AppEnvironment.runtime.isDebugMode();

                RecoveryManager.getInstance().onJavaCrash();

                boolean handle = true;
                // A filter that returns false skips both disposers; a filter that throws leaves
                // handle true.
                ICrashFilter crashFilter = AppEnvironment.callbackCenter.getCrashFilter();
                if (crashFilter != null) {
                    try {
                        handle = crashFilter.onJavaCrashFilter(th, thread);
                    } catch (Throwable ignored) { }
                }

                // A launch crash with no launchDisposer falls through to javaDisposer.
                if (handle && launchDisposer != null && isCrashLaunch) {
                    ((DefaultCrashDisposer) launchDisposer).dispose(processDiedTime, thread, th, fileName, stackFile, stackDigest, ignoreCrash, false);
                    AppEnvironment.runtime.isDebugMode();
                } else if (handle && javaDisposer != null) {
                    ((DefaultCrashDisposer) javaDisposer).dispose(processDiedTime, thread, th, fileName, stackFile, stackDigest, ignoreCrash, false);
                    AppEnvironment.runtime.isDebugMode();
                }
            } catch (Throwable throwable) {
                // A failure while recording or dispatching is swallowed so that the finally block
                // still runs.
                if (!ThrowableDumper.isOutOfMemory(throwable)) {
                    AppEnvironment.runtime.isDebugMode();
                }
            } finally {
                // Undoes this entry's counters; `crashing` is cleared only when no other crash is
                // active. `continue` jumps to the loop condition with whatever throwable the
                // listeners produced, or null to stop.
                if (ignoreCrash) {
                    synchronized (this) {
                        activeCrashCount--;
                        crashDepth--;
                        if (activeCrashCount == 0) {
                            crashing = false;
                        }
                    }
                    reentrantFlag.remove();
                    th = notifyListenersAndLoop(th, thread);
                    continue;
                }

                try {
                    // Deferred OOM callbacks run, then the upload wait and the wait for other
                    // crashes (up to 10 s each), and finally the chained original handler, skipped
                    // when it is null or this instance.
                    if (notifyOOMCallbacks && !callOOMCallbackInJavaCrash) {
                        invokeOOMCallbacks(thread, th, isCrashLaunch, processDiedTime);
                    }

                    waitForLogUpload();

                    waitForOtherCrashes();

                    if (originalHandler != null && originalHandler != this) {
                        originalHandler.uncaughtException(thread, th);
                    }
                } catch (Throwable ignored) { }
            }
            // A crash that is not ignored runs the body only once.
            th = null;
        } while (th != null);
    }
}
