/*
 * Keeps one per-process answer to whether the app is in the background and shares the main
 * process's answer with other processes through files under filesDir/bdauditsdk. In the main
 * process, setBackground updates a volatile flag and timestamp. It also deletes or creates the
 * "foreground" marker and writes the timestamp as a long into "backgroundTime". Separately, a
 * "mainprocstat" symlink to the main process's /proc/<pid>/stat is created in the background.
 * Other processes watch that directory: marker create or delete events call setBackground, and a
 * finished timestamp write schedules a re-read into backgroundTimeFuture. Every setBackground call
 * then runs the listeners on CPU_EXECUTOR.
 */
package app.audit.background;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import com.bytedance.bdauditsdkbase.Util;

import app.audit.AuditModuleHost;
import app.hybrid.monitor.util.CommonUtils;
import app.monitor.ExceptionReporter;
import j.g.n.g.executor.ThreadPools;
import utils.ProcessInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 维护APP的后台/前台状态
 * <p>
 * 定义后台：
 * - 对于主进程：定义为没有前台Activity
 * - 对于其它进程：定义为没有前台App
 */
public final class BackgroundStateTracker {

    /**
     * Fixed at construction; selects the in-memory flag and timestamp (main) or the file checks
     * and the future (other processes).
     */
    public final boolean isMainProcess;
    // 标记是否创建了符号链接
    public final boolean isProcStatLinked;
    /**
     * Present only while the main process is in the foreground. It also serves as the lock that
     * orders a delete against a queued createNewFile.
     */
    public final File foregroundFile;
    /**
     * In the main process, this is the symlink path. In other processes, it is the resolved /proc
     * target when the link resolved there, otherwise the link path itself.
     */
    public final File procStatFile;
    /**
     * Holds exactly one long written by DataOutputStream, so it is 8 bytes big-endian.
     */
    public final File backgroundTimeFile;

    /**
     * 后台切换时执行的回调函数
     */
    public final List<BackgroundListener> listeners;

    /**
     * 用来等待IO工作的Future
     */
    public volatile Future<Long> backgroundTimeFuture;

    /**
     * 后台时间戳, -1 表示没进入过后台
     * <p>
     * 该数字在 Unix Epoch 起算
     */
    public volatile long backgroundTimestamp = -1;

    /**
     * 是否在后台
     */
    public volatile boolean backgroundFlag;

    /**
     * Created only in non-main processes and stays null in the main process.
     */
    public FileObserver foregroundObserver;


    private BackgroundStateTracker() {
        Context context = AuditModuleHost.resolveAppContext();
        // Application.getProcessName is available from API 28; older versions fall back to
        // ProcessInfo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            isMainProcess = context.getPackageName().equals(Application.getProcessName());
        } else {
            isMainProcess = ProcessInfo.isMainProcess(context);
        }

        File filesDir = context.getFilesDir();
        File dir = new File(filesDir, "bdauditsdk");
        foregroundFile = new File(dir, "foreground");
        File procstat = new File(dir, "mainprocstat");

        if (isMainProcess) {
            procStatFile = procstat;
            isProcStatLinked = false;
            // The directory must exist before the symlink task and the marker creation; non-main
            // processes never create it.
            dir.mkdirs();
            // The link is made asynchronously, so a non-main process constructed before it exists
            // resolves a non-/proc path and uses the marker-only check for its lifetime.
            ThreadPools.DEFAULT_EXECUTOR.submit(new ProcStatSymlinkTask(this));
        } else {
            File target = procstat;
            try {
                // Canonicalizing follows the symlink; on failure target stays the link path and
                // the /proc test below fails.
                target = procstat.getCanonicalFile();
            } catch (IOException ex) {
                Util.logOnLocalTest("MultiBackgroundUtil", "Symlink not created: " + ex.getMessage());
                ExceptionReporter.report(ex, "getCanonicalFileFailed");
            }

            // For example, a link to /proc/1234/stat resolves to that path, so the main process's
            // stat entry is used directly.
            if (target.getAbsolutePath().startsWith("/proc/")) {
                // 真的发生了符号链接
                procStatFile = target;
                isProcStatLinked = true;
            } else {
                procStatFile = procstat;
                isProcStatLinked = false;
            }

            foregroundObserver = new ForegroundFileObserver();
        }
        backgroundTimeFile = new File(dir, "backgroundTime");

        // 默认 -1，表示没有后台时间
        backgroundTimeFuture = ThreadPools.CPU_EXECUTOR.submit(new MinusOneTimeCallable(this));

        // Must exist before setBackground below, whose listener task iterates it.
        listeners = new ArrayList<>();

        if (isMainProcess) {
            boolean isMainRunning = false;
            String pkgName = context.getPackageName();
            if (!CommonUtils.isEmptyString(pkgName)) {
                // The first entry whose name equals the package decides. Only
                // IMPORTANCE_FOREGROUND counts as running, and a null list or no match leaves the
                // process in the background.
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
                if (procList != null) {
                    for (ActivityManager.RunningAppProcessInfo proc : procList) {
                        if (pkgName.equals(proc.processName)) {
                            if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                isMainRunning = true;
                            }
                            break;
                        }
                    }
                }
            }

            setBackground(!isMainRunning);
        } else {
            // Started last, after every field the event handler touches has been assigned.
            foregroundObserver.startWatching();
        }
    }

    /**
     * 获取进入到后台的时间戳
     *
     * @return -1表示未探测到时间戳，不等于当前APP在后台
     */
    public long getBackgroundTime() {
        if (isMainProcess) {
            // Holds -1 until the first setBackground(true) in this process.
            return backgroundTimestamp;
        }

        long r = -1;
        try {
            // Blocks until the pending read or placeholder task finishes.
            r = backgroundTimeFuture.get();
            // A -1 comes from the placeholder or a missing or unreadable file. This call still
            // returns -1, but the new read lets a later call find the timestamp.
            if (r == -1) {
                // 未读到时间戳时重新读取文件
                backgroundTimeFuture = ThreadPools.DEFAULT_EXECUTOR.submit(new ReadBackgroundTimeTask());
            }
        } catch (ExecutionException | InterruptedException e) {
            // On failure the method still returns -1 and leaves the future unchanged.
            ExceptionReporter.report(e, "GetFutureFailed");
        }
        return r;
    }


    public boolean isBackground() {
        if (isMainProcess) {
            return backgroundFlag;
        } else {
            if (isProcStatLinked) {
                // If the main process dies, its /proc entry disappears and the link no longer
                // resolves, so this reports background even when a stale marker remains.
                return !foregroundFile.exists() || !procStatFile.exists();
            } else {
                // 没有成功利用符号链接，只能检测前台文件
                return !foregroundFile.exists();
            }
        }
    }

    /**
     * 更新前后台状态
     */
    public void setBackground(final boolean background) {
        // Set first, so a queued marker-creation task sees a later switch back to background and
        // skips creating the file.
        backgroundFlag = background;

        if (isMainProcess) {
            if (background) {
                // The write task reads this field when it runs, so two quick transitions write the
                // newer value.
                backgroundTimestamp = System.currentTimeMillis();
                synchronized (foregroundFile) {
                    foregroundFile.delete();
                }

                // Closing the stream produces CLOSE_WRITE in other processes' observers, which
                // then re-read the file.
                ThreadPools.DOWNLOAD_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        try (DataOutputStream writer = new DataOutputStream(new FileOutputStream(backgroundTimeFile))) {
                            writer.writeLong(backgroundTimestamp);
                        } catch (IOException e) {
                            Util.logOnLocalTest("MultiBackgroundUtil", "写入文件失败");
                            ExceptionReporter.report(e, "WriteFileFailed");
                        }
                    }
                });
            } else {
                ThreadPools.DEFAULT_EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (foregroundFile) {
                                // createNewFile returns false when the marker already exists, for
                                // example on repeated foreground calls; that case is only logged.
                                if (!backgroundFlag && !foregroundFile.createNewFile()) {
                                    Util.logOnLocalTest("MultiBackgroundUtil", "foregroundFile.createNewFile() returns false");
                                }
                            }
                        } catch (IOException ex) {
                            Util.logOnLocalTest("MultiBackgroundUtil", "Cannot create foreground file: " + ex.getMessage());
                            ExceptionReporter.report(ex, "Cannot create background file");
                        }
                    }
                });
            }
        } else {
            // Drops any cached timestamp, so the next getBackgroundTime returns -1 and starts a
            // fresh read of the file.
            backgroundTimeFuture = ThreadPools.DEFAULT_EXECUTOR.submit(new Callable() {
                @Override
                public Object call() throws Exception {
                    return -1L;
                }
            });
        }

        // Listeners run on another thread, once per call, even when the state did not change.
        ThreadPools.CPU_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (background) {
                    for (BackgroundListener listener : listeners) {
                        listener.onEnterBackground();
                    }
                } else {
                    for (BackgroundListener listener : listeners) {
                        listener.onEnterForeground();
                    }
                }
            }
        });
    }


    /**
     * JVM class initialization builds the tracker once, on first access to INSTANCE.
     */
    public static class Holder {
        public static final BackgroundStateTracker INSTANCE = new BackgroundStateTracker();
    }

    /**
     * Watches the parent directory rather than the marker itself, since the marker is repeatedly
     * deleted and recreated.
     */
    public class ForegroundFileObserver extends FileObserver {
        public ForegroundFileObserver() {
            // CLOSE_WRITE 检测 backgroundTimeFile
            // CREATE | DELETE 检测 foregroundFile
            super(foregroundFile.getParentFile().getAbsolutePath(), DELETE | CREATE | CLOSE_WRITE);
        }

        @Override
        public void onEvent(int event, String path) {
            Util.logOnLocalTest("MultiBackgroundUtil", "onEvent code=" + event + " path=" + path);
            // path is the entry name relative to the watched directory, so it is compared with
            // bare file names.
            if (foregroundFile.getName().equals(path)) {
                if (event == CREATE) {
                    setBackground(false);
                    return;
                }
                if (event == DELETE) {
                    setBackground(true);
                    return;
                }
            }
            if (backgroundTimeFile.getName().equals(path) && event == CLOSE_WRITE) {
                backgroundTimeFuture = ThreadPools.DEFAULT_EXECUTOR.submit(new ReadBackgroundTimeTask());
                return;
            }
            // Anything else is only logged, including events for the mainprocstat link being
            // recreated.
            Util.logOnLocalTest("MultiBackgroundUtil", "UnexpectedFileEvent code=" + event + " path=" + path);
        }
    }

    /**
     * Returns the stored long. If the file is missing, for example because the main process never
     * went to the background, or the read fails, it returns -1.
     */
    public class ReadBackgroundTimeTask implements Callable {
        @Override
        public Object call() throws Exception {
            try (DataInputStream reader = new DataInputStream(new FileInputStream(backgroundTimeFile))) {
                return reader.readLong();
            } catch (FileNotFoundException ex) {
                Util.logOnLocalTest("MultiBackgroundUtil", "backgroundTimeFile is not exist, maybe never enter background");
            } catch (IOException e) {
                Util.logOnLocalTest("MultiBackgroundUtil", "backgroundTimeReadFailed: " + e.getMessage());
                ExceptionReporter.report(e, "ReadFileFailed");
            }

            return -1L;
        }
    }

    /**
     * 后台回调函数
     */
    public interface BackgroundListener {
        /**
         * Called on CPU_EXECUTOR after setBackground(true); onEnterForeground follows
         * setBackground(false) the same way.
         */
        void onEnterBackground();

        void onEnterForeground();
    }
}
