package sytetia;

import android.content.Context;
import android.os.Build;

/**
 * Adds the common query params of the install library to a request URL: the app id, the
 * registered device and install ids, channel, app version and the platform.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * isReport marks URLs of uploads (the ids are added) as opposed to plain requests; the encode
     * level picks how the params are encoded (L1 is plain URL encoding).
     */
    public static String build(Context context, StringBuilder url, boolean isReport, EncodeOptions encodeOptions) {
        InstallConfig config = SyteTia.sInstallConfig;
        if (config != null) {
            ParamUtils.appendParam(url, "aid", String.valueOf(config.appId));
            ParamUtils.appendParam(url, "channel", config.channel);
            ParamUtils.appendParam(url, "app_version", config.appVersion);
            ParamUtils.appendParam(url, "version_code", String.valueOf(config.getVersionCode()));
        }
        if (isReport) {
            DeviceInfo info = SyteTia.getInstallInfo();
            if (info != null) {
                ParamUtils.appendParam(url, "device_id", info.deviceId);
                ParamUtils.appendParam(url, "iid", info.installId);
            }
        }
        ParamUtils.appendParam(url, "device_platform", "android");
        ParamUtils.appendParam(url, "os_api", String.valueOf(Build.VERSION.SDK_INT));
        ParamUtils.appendParam(url, "os_version", Build.VERSION.RELEASE);
        if (context != null) {
            ParamUtils.appendParam(url, "package", context.getPackageName());
        }
        return url.toString();
    }
}
