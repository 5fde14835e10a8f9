/*
 * Runs in the main process to point filesDir/bdauditsdk/mainprocstat at /proc/<own pid>/stat.
 * Other processes can then tell whether the main process is alive by whether the link resolves.
 * Failures are logged and reported, not thrown.
 */
package app.audit.background;

import android.system.Os;

import com.bytedance.bdauditsdkbase.Util;

import app.monitor.ExceptionReporter;

public class ProcStatSymlinkTask implements Runnable {
    public final BackgroundStateTracker tracker;

    public ProcStatSymlinkTask(BackgroundStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // symlink fails when the name already exists, so a link left from an earlier run is
        // removed first.
        tracker.procStatFile.delete();
        String target = String.format("/proc/%s/stat", android.os.Process.myPid());
        String name = tracker.procStatFile.getAbsolutePath();
        try {
            Os.symlink(target, name);
        } catch (Exception e) {
            Util.logOnLocalTest("MultiBackgroundUtil", "Cannot create symlink from " + name + " to " + target);
            ExceptionReporter.report(e, "CreateLinkFailed");
        }
    }
}
