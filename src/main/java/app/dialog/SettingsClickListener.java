/*
 * Handles a dialog button click by opening the system application-details settings page for the
 * app's own package, then dismissing the dialog. The launch intent is first reported to
 * InstallApkEventMonitor, and if its interceptMarketJump check returns true a toast is shown
 * instead of starting the activity. Afterwards a SybeRoPreActivity host is marked with
 * permissionRetryPending.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.ss.android.bytedcert.activities.SybeRoPreActivity;


/* 设置权限点击事件 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public SettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // A null context skips the launch, but the dialog is still dismissed below.
        if (this.context != null) {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Builds a data URI such as package:com.example.app, which the settings action needs
            // in order to pick the app.
            intent.setData(Uri.parse(new StringBuilder("package:").append(this.context.getPackageName()).toString()));

            // NEW_TASK lets the start succeed from a non-Activity context; NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
            // list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            // The activity is started through this wrapper's targetObject rather than through
            // context directly.
            com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(this.context, this,
                    "com/ss/android/bytedcert/utils/PermissionUtils$1", "onClick", "");

            InstallApkEventMonitor.report("request_startActivity_knot", intent);

            if (!InstallApkEventMonitor.interceptMarketJump(intent)) {
                ((Context) knotContext.targetObject).startActivity(intent);
            } else {
                Util.showToast("无法下载，前往应用商店下载");
            }
        }

        // Runs even when context is null; instanceof is false for null, so the flag is then left
        // alone.
        dialog.dismiss();

        // Only SybeRoPreActivity hosts get permissionRetryPending set; other contexts are
        // untouched.
        if (context instanceof SybeRoPreActivity) {
            ((SybeRoPreActivity) context).permissionRetryPending = true;
        }
    }
}
