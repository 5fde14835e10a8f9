/*
 * Runnable that does crash-subsystem housekeeping and then triggers uploads. It reads a saved
 * crash count and passes NativeTools a flag that depends on it. Next it trims the Java, native and
 * ANR crash directories and cleans up for the current process. Whatever happens in those steps, it
 * finishes by uploading stored crash records and, on the main process, queueing a settings sync.
 * Each stage is wrapped so that its failure does not skip the uploads.
 */
package crash.disaster;

import android.content.Context;
import android.os.Message;

import com.bytedance.crash.nativecrash.NativeImpl;
import com.bytedance.crash.util.NativeTools;

import crash.AppEnvironment;
import io.storage.CrashDirs;
import npth.crash.store.CrashRecordStore;
import npth.crash.store.DefaultThreadHolder;
import scheduler.tasks.SettingsSyncTask;
import crash.util.CrashCounter;
import crash.util.CrashUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

public final class RostrumRequest implements Runnable {
    public final Context context;

    public RostrumRequest(Context context) {
        this.context = context;
    }

    public final void run() {
        boolean enabled;
        try {
            File file = CrashCounter.getCountFile();
            try {
                // Integer.decode accepts decimal, 0x-hex and leading-zero octal text. A count of 0
                // or 1 passes true, and 2 or more passes false.
                CrashCounter.count = Integer.decode(CrashUtils.readFile(file.getAbsolutePath())).intValue();
                int i = CrashCounter.count;
                if (i >= 2) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                NativeTools.OooOO0O().OooOooO(enabled);
            } catch (IOException e) {
                NativeTools.OooOO0O().OooOooO(true);
            } catch (Throwable t) {
                CrashUtils.deleteFile(file);
                throw t;
            }
        } catch (Throwable ignored) {
        }
        try {
            // All three trims share one try, so a failure on the Java directory skips the native
            // and ANR ones; each trim is called with 10.
            FileChannelCloser closer = FileChannelCloser.getInstance();
            FileChannelCloser.trimDirectory(CrashDirs.getJavaCrashDir(closer.context), 10);
            FileChannelCloser.trimDirectory(CrashDirs.getNativeCrashDir(closer.context), 10);
            FileChannelCloser.trimDirectory(CrashDirs.getAnrDir(closer.context), 10);
        } catch (Throwable ignored) {
        }
        try {
            // The main process cleans up by its process name; other processes call NativeImpl
            // instead.
            if (CrashUtils.isMainProcess(this.context)) {
                FileChannelCloser.getInstance().cleanUp(CrashUtils.getProcessName(this.context));
            } else {
                NativeImpl.OooOOOO();
            }
        } catch (Throwable t) {
            try {
                // If the cleanup failed, the upload and sync below still run and run() returns. If
                // isDebugMode itself throws here, they run first and that error then leaves run().
                AppEnvironment.config.isDebugMode();
            } catch (Throwable e) {
                CrashRecordStore.getInstance().upload(AppEnvironment.getCommonParams().getParamsMap(), new JSONArray());
                if (DefaultThreadHolder.getInstance().handler != null && CrashUtils.isMainProcess(this.context)) {
                    DefaultThreadHolder.getInstance().enqueueMessage(Message.obtain(DefaultThreadHolder.getInstance().handler, new SettingsSyncTask(DefaultThreadHolder.getInstance().handler, 0, 5000)), 0);
                }
                throw e;
            }
            CrashRecordStore.getInstance().upload(AppEnvironment.getCommonParams().getParamsMap(), new JSONArray());
            if (DefaultThreadHolder.getInstance().handler != null && CrashUtils.isMainProcess(this.context)) {
                DefaultThreadHolder.getInstance().enqueueMessage(Message.obtain(DefaultThreadHolder.getInstance().handler, new SettingsSyncTask(DefaultThreadHolder.getInstance().handler, 0, 5000)), 0);
            }
            return;
        }
        // Normal path: uploads with the common parameter map and an empty array, and queues a
        // SettingsSyncTask with no delay only when a handler exists and this is the main process.
        CrashRecordStore.getInstance().upload(AppEnvironment.getCommonParams().getParamsMap(), new JSONArray());
        if (DefaultThreadHolder.getInstance().handler != null && CrashUtils.isMainProcess(this.context)) {
            DefaultThreadHolder.getInstance().enqueueMessage(Message.obtain(DefaultThreadHolder.getInstance().handler, new SettingsSyncTask(DefaultThreadHolder.getInstance().handler, 0, 5000)), 0);
        }
    }
}
