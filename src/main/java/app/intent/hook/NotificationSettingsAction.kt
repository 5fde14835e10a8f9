package app.intent.hook

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import app.hybrid.monitor.util.CommonUtils

/**
 * Dialog callback that sends the user to the system settings so push
 * notifications can be enabled, then dismisses the dialog.
 *
 * - **API >= 26 (O)**: opens `android.settings.APP_NOTIFICATION_SETTINGS`
 *   for this package.
 * - **API < 26**: tries [CommonUtils.openAppDetailsSettings]; if that does not
 *   succeed, opens `android.settings.APPLICATION_SETTINGS` in a new task.
 *
 * Activities are started through [StartActivityHook.interceptStartActivity].
 */
class NotificationSettingsAction(
    private val context: Context
) : Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, v: View) {
        // Only API 26 and later take the per-app notification settings screen; older versions go
        // through app details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent().apply {
                setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            }
            val knotContext = com.bytedance.knot.base.Context.createInstance(
                context,
                StartActivityHook,
                "com/bytedance/android/pi/push/PushPermission",
                "requestPermission",
                ""
            )
            StartActivityHook.interceptStartActivity(knotContext, intent)
        } else {
            // A throwing app-details attempt counts as not opened, so the generic settings
            // fallback runs instead.
            val openedDetails: Boolean = try {
                CommonUtils.openAppDetailsSettings(context)
            } catch (e: Exception) {
                false
            }

            if (!openedDetails) {
                try {
                    val intent = Intent("android.settings.APPLICATION_SETTINGS").apply {
                        // Needed because the context here may not be an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    val knotContext = com.bytedance.knot.base.Context.createInstance(
                        context,
                        StartActivityHook,
                        "com/bytedance/android/pi/push/PushPermission",
                        "tryOpenSetting",
                        ""
                    )
                    // Failures from this last fallback are swallowed, so the dialog below is still
                    // dismissed.
                    StartActivityHook.interceptStartActivity(knotContext, intent)
                } catch (e: Exception) {
                }
            }
        }
        // Reached on every API path unless starting the API 26+ settings screen throws.
        dialog.dismiss()
    }
}
