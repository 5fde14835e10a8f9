package app.deeplink3;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import org.json.JSONObject;

import account.api.job.ShareUtilsKt;

/**
 * When a clipboard check finds no deep link, the device's fingerprint (ids, model, system, screen)
 * is reported instead, so the server can match the install to a link opened elsewhere.
 */
public class DeviceFingerprintReporter {

    public static class ReporterHolder {
        public static final DeviceFingerprintReporter instance = new DeviceFingerprintReporter();
    }

    public void requestDeviceFingerprint(final Application application, final ClipboardState state, final String clipboardText) {
        if (application == null) {
            return;
        }
        ShareUtilsKt.runOnMainOrExecutor(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                IDeepLinkDepend depend = ShareUtilsKt.getDeepLinkDepend();
                if (depend != null) {
                    ShareUtilsKt.putStringIfNotEmpty(params, "aid", depend.getAppId());
                    ShareUtilsKt.putStringIfNotEmpty(params, "device_id", depend.getDeviceId());
                    ShareUtilsKt.putStringIfNotEmpty(params, "app_version", depend.getAppVersion());
                }
                ShareUtilsKt.putStringIfNotEmpty(params, "device_model", Build.MODEL);
                ShareUtilsKt.putStringIfNotEmpty(params, "device_brand", Build.BRAND);
                ShareUtilsKt.putStringIfNotEmpty(params, "os_version", Build.VERSION.RELEASE);
                DisplayMetrics metrics = application.getResources().getDisplayMetrics();
                if (metrics != null) {
                    ShareUtilsKt.putStringIfNotEmpty(params, "resolution", metrics.widthPixels + "*" + metrics.heightPixels);
                }
                ShareUtilsKt.putStringIfNotEmpty(params, "clipboard", clipboardText);
                ShareUtilsKt.putIntIfNotEmpty(params, "from_clipboard", state != null && state.fromClipboard ? 1 : 0);
                ShareUtilsKt.onDeepLinkEvent("zlink_device_fingerprint", params);
            }
        });
    }
}
