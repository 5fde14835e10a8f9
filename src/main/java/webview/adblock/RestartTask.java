/*
 * Restarts the app. It starts the package's launch intent unless InstallApkEventMonitor intercepts
 * it, in which case a toast is shown instead. It then flushes the debug preferences synchronously,
 * kills every other running process of the app, and finally kills its own process.
 */
package webview.adblock;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Process;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.knot.base.Context;

public class RestartTask implements Runnable {
    public final RebootListener owner;

    public RestartTask(RebootListener listener) {
        this.owner = listener;
    }

    public void run() {
        Intent launchIntent = this.owner.context.getPackageManager().getLaunchIntentForPackage(this.owner.context.getPackageName());
        if (launchIntent != null) {
            // The flag is skipped when the package has no launch intent.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // startActivity is called on the targetObject of this knot Context wrapper rather than
        // directly on the owner's context.
        Context context = Context.createInstance(this.owner.context, this, "com/bytedance/lynx/webview/internal/TTSdkDebugPage$2$1", "run", "");
        InstallApkEventMonitor.report("request_startActivity_knot", launchIntent);
        if (!InstallApkEventMonitor.interceptMarketJump(launchIntent)) {
            ((android.content.Context) context.targetObject).startActivity(launchIntent);
        } else {
            Util.showToast("无法下载，前往应用商店下载");
        }

        // commit() writes synchronously, so pending preference edits are on disk before the
        // processes are killed below.
        DebugSettings.getInstance().prefs.edit().commit();
        ActivityManager am = (ActivityManager) this.owner.context.getSystemService("activity");

        // Other processes are killed first; killing the current process has to come last, because
        // nothing after that call runs.
        for (ActivityManager.RunningAppProcessInfo task : am.getRunningAppProcesses()) {
            int pid = task.pid;
            int self = Process.myPid();
            if (pid != self) {
                Process.killProcess(pid);
            }
        }

        Process.killProcess(Process.myPid());
    }
}
