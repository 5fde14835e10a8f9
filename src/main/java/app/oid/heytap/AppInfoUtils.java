package app.oid.heytap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.device.id.ChannelProvider;
import app.device.id.DeviceInfoFactory;
import app.device.id.DeviceInitListener;
import app.host.core.common.AppInfo2;
import app.install.DeviceRegistrar;

import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app and device values the device register sends in its header, as the host set them
 * (DeviceRegisterImpl setters) or as read from the system, and the header built from them. The
 * last built header is kept in cachedHeader; while collecting is off it waits in pendingHeader.
 */
public final class AppInfoUtils {
    public static final Object headerLock = new Object();
    public static volatile JSONObject cachedHeader;
    public static volatile JSONObject pendingHeader;
    public static volatile boolean collectEnabled = true;
    public static volatile boolean simSerialDisabled;

    public static volatile AppInfo2 appInfo;
    public static volatile DeviceInitListener appLogBridge;
    public static volatile DeviceRegistrar registrar;
    public static volatile int appId;
    public static volatile String appKey;
    public static volatile String cachedDeviceId;
    public static volatile String deviceName;
    public static volatile String manufacturer;
    public static volatile String serialNumber;
    public static volatile String trackingId;
    public static volatile String userAgent;
    public static volatile String versionName;
    public static volatile int versionCode;

    private AppInfoUtils() {
    }

    /**
     * Fills header with the app and device values. skipDeviceId leaves out the device-bound ids
     * (openudid, clientudid). Returns false when the header could not be built.
     */
    public static boolean buildHeader(Context context, JSONObject header, boolean skipDeviceId) {
        if (context == null || header == null) {
            return false;
        }
        try {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String packageName = appContext.getPackageName();
            header.put("package", packageName);
            AppInfo2 info = appInfo;
            int aid = appId > 0 ? appId : (info != null ? info.getAid() : 0);
            if (aid > 0) {
                header.put("aid", aid);
            }
            if (!TextUtils.isEmpty(appKey)) {
                header.put("appkey", appKey);
            }
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
                if (TextUtils.isEmpty(versionName)) {
                    versionName = packageInfo.versionName;
                }
                versionCode = packageInfo.versionCode;
                CharSequence label = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
                if (label != null) {
                    header.put("display_name", label.toString());
                }
            } catch (Exception ignored) {
            }
            if (info != null) {
                if (!TextUtils.isEmpty(info.getVersion())) {
                    versionName = info.getVersion();
                }
                header.put("update_version_code", info.getUpdateVersionCode());
                header.put("manifest_version_code", info.getManifestVersionCode());
            }
            header.put("app_version", versionName);
            header.put("version_code", versionCode);
            header.put("channel", resolveChannel(appContext));
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            header.put("device_manufacturer", TextUtils.isEmpty(manufacturer) ? Build.MANUFACTURER : manufacturer);
            if (!TextUtils.isEmpty(deviceName)) {
                header.put("device_name", deviceName);
            }
            if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                header.put("cpu_abi", Build.SUPPORTED_ABIS[0]);
            }
            Locale locale = Locale.getDefault();
            header.put("language", locale.getLanguage());
            header.put("region", locale.getCountry());
            TimeZone timeZone = TimeZone.getDefault();
            header.put("tz_name", timeZone.getID());
            header.put("timezone", timeZone.getRawOffset() / 3600000);
            DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
            if (metrics != null) {
                header.put("density_dpi", metrics.densityDpi);
                header.put("resolution", metrics.heightPixels + "*" + metrics.widthPixels);
            }
            if (!skipDeviceId) {
                String openUdid = loadOpenUdid(appContext);
                if (!TextUtils.isEmpty(openUdid)) {
                    header.put("openudid", openUdid);
                }
                String clientUdid = DeviceInfoFactory.getInstance(appContext).getClientUdid();
                if (!TextUtils.isEmpty(clientUdid)) {
                    header.put("clientudid", clientUdid);
                }
                if (!TextUtils.isEmpty(serialNumber)) {
                    header.put("serial_number", serialNumber);
                }
            }
            if (!TextUtils.isEmpty(trackingId)) {
                header.put("tracking_id", trackingId);
            }
            SharedPreferences prefs = appContext.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
            String deviceId = prefs.getString("device_id", null);
            String installId = prefs.getString("install_id", null);
            if (!TextUtils.isEmpty(deviceId)) {
                header.put("device_id", deviceId);
            }
            if (!TextUtils.isEmpty(installId)) {
                header.put("install_id", installId);
            }
            synchronized (headerLock) {
                if (collectEnabled) {
                    flushHeader(header);
                } else {
                    pendingHeader = header;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Makes header the current one; callers hold headerLock. */
    public static void flushHeader(JSONObject header) {
        if (header == null) {
            return;
        }
        JSONObject copy = new JSONObject();
        appendInfo(header, copy);
        cachedHeader = copy;
        pendingHeader = null;
    }

    /** Copies every key of source into target; a null source adds nothing. */
    public static void appendInfo(JSONObject source, JSONObject target) {
        if (source == null || target == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    /** Adds the host-set values that each register request carries. */
    public static void appendHeaderParams(JSONObject requestHeader) {
        if (requestHeader == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(appKey)) {
                requestHeader.put("appkey", appKey);
            }
            if (!TextUtils.isEmpty(trackingId)) {
                requestHeader.put("tracking_id", trackingId);
            }
            if (!TextUtils.isEmpty(deviceName)) {
                requestHeader.put("device_name", deviceName);
            }
            if (!TextUtils.isEmpty(cachedDeviceId) && !requestHeader.has("device_id")) {
                // The id from before a migration lets the server link the two registrations.
                requestHeader.put("old_did", cachedDeviceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The channel: the host's ChannelProvider first, then the app info's tweaked or plain channel. */
    public static String resolveChannel(Context context) {
        ChannelProvider provider = DeviceRegistrar.channelProvider;
        if (provider != null) {
            String channel = provider.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        }
        AppInfo2 info = appInfo;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getTweakedChannel())) {
                return info.getTweakedChannel();
            }
            if (!TextUtils.isEmpty(info.getChannel())) {
                return info.getChannel();
            }
        }
        return "";
    }

    public static String getChannel(Context context) {
        return resolveChannel(context);
    }

    /** The app version the stored register config belongs to; a new version registers again. */
    public static int getConfigVersion() {
        AppInfo2 info = appInfo;
        if (info != null && info.getUpdateVersionCode() > 0) {
            return info.getUpdateVersionCode();
        }
        return versionCode;
    }

    /** The user agent the host set, else the stored one, else the system's. */
    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        if (context != null) {
            String stored = context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE).getString("user_agent", null);
            if (!TextUtils.isEmpty(stored)) {
                userAgent = stored;
                return stored;
            }
        }
        return System.getProperty("http.agent");
    }

    public static String loadOpenUdid(Context context) {
        return DeviceInfoFactory.getInstance(context).getOpenUdid(true);
    }
}
