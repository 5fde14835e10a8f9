/*
 * Decides once per process whether this process started first among the app's processes, by taking
 * a file lock that it then keeps. The first process also writes its name to the
 * "local_settings_sp" preferences under a second lock, which it drops right after. Later calls
 * return the stored answer.
 */
package push.settings.lock;

import android.content.Context;
import android.content.SharedPreferences;

import app.push.process.ProcessNameResolver;

public class FirstProcessChecker {

    /**
     * Lazily created singleton, made with double-checked locking; volatile so other threads see a
     * fully built object.
     */
    public static volatile FirstProcessChecker instance;

    /**
     * Kept and not released here, so other processes keep failing to get it while this one runs.
     */
    public final FileLockHolder processLock = new FileLockHolder("bdpush_is_first_process.lock");

    public final FileLockHolder settingsLock = new FileLockHolder("bdpush_local_settings_sp.lock");

    public String processName;

    public boolean checking;

    public boolean firstProcess;

    public static FirstProcessChecker getInstance() {
        if (instance == null) {
            synchronized (FirstProcessChecker.class) {
                if (instance == null) {
                    instance = new FirstProcessChecker();
                }
            }
        }
        return instance;
    }

    public boolean isFirstProcess(Context context) {
        try {
            // The check runs only once; later calls, and a call after a failure, reuse the first
            // answer.
            if (checking) {
                return firstProcess;
            }
            checking = true;
            firstProcess = (processLock.tryAcquire(context));
            if (firstProcess) {
                // Guards the write of the first process name so that only one process writes it at
                // a time.
                if (settingsLock.tryAcquire(context)) {
                    // 记录第一个进程的进程名
                    SharedPreferences sp = context.getSharedPreferences("local_settings_sp", 0);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("first_process", ProcessNameResolver.getProcessName(context));
                    // apply writes in the background, so the value may not be on disk yet when the
                    // lock is released below.
                    editor.apply();

                    settingsLock.release();
                }
            }
            return firstProcess;
        } catch (Throwable e) {
            firstProcess = false;
            return firstProcess;
        }
    }
}
