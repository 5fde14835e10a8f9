/*
 * Holds the install settings copied from a HeaderEvent at construction, filling in defaults where
 * the event leaves the sender, the stats preferences name or the account store unset. The getters
 * prefer values set on the config. When those are unset, they fall back to the app's stored
 * preferences or to package info from versionCache. Apart from account and the lazily opened
 * preferences, every field is final and fixed once the constructor returns.
 */
package sytetia;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.check.ChannelProvider;
import app.check.EnableCheck;
import j.g.h.device.PreferenceHelper;

import java.util.Map;

import org.json.JSONObject;

public class InstallConfig {
    public final Context context;
    public final int appId;
    public final AppInitParams sender;
    public final String statsPrefsName;
    public final String appName;
    public final String versionStore;
    public final String channel;
    public final String installId;
    public final String deviceId;
    public final String appVersion;
    public final String appLanguage;
    public final String appRegion;
    public final JSONObject extraParams;
    public final Map<String, Object> headers;
    public final boolean storeEnabled;
    public final boolean debugEnabled;
    public final boolean encrypted;
    public final boolean enabled;
    public final ListenerBase monitor;
    public final DataStore listener;
    public final IdentifierSource2 idStore;
    public final AppContext versionCache;
    public final boolean logEnabled;
    public final boolean tag;
    public final HttpRequester netClient;
    /**
     * Encryption settings and logger of the install library, from the HeaderEvent; may be null.
     */
    public final ConfigProvider encryptApi;
    public final Logger2.Sink logger;
    public final boolean accountEnabled;
    public final RtcCountdownTimer accountStore;
    public final DeviceIdProvider sessionStore;
    public final boolean sessionEnabled;
    public final ChannelProvider cacheStore;
    public final boolean cacheEnabled;
    public Account account;
    public final EnableCheck idCache;
    public final boolean initialized;
    public SharedPreferences preferences;

    public InstallConfig(HeaderEvent headerEvent) {
        this.context = headerEvent.context;
        this.appId = headerEvent.appId;
        AppInitParams appInitParams = headerEvent.sender;
        // A null sender becomes a new RoomEvents, so sender is never null after construction.
        this.sender = appInitParams == null ? new RoomEvents() : appInitParams;
        this.statsPrefsName =
                TextUtils.isEmpty(headerEvent.statsPrefsName) ? "applog_stats" : headerEvent.statsPrefsName;
        this.appName = headerEvent.appName;
        this.versionStore = headerEvent.versionStore;
        this.channel = headerEvent.channel;
        this.installId = headerEvent.installId;
        this.deviceId = headerEvent.deviceId;
        this.netClient = headerEvent.netClient;
        this.encryptApi = headerEvent.encryptApi;
        this.logger = headerEvent.logger;
        this.appVersion = headerEvent.appVersion;
        this.appLanguage = headerEvent.appLanguage;
        this.appRegion = headerEvent.appRegion;
        this.extraParams = headerEvent.extraParams;
        this.headers = headerEvent.headers;
        this.idStore = headerEvent.idStore;
        this.debugEnabled = headerEvent.debugEnabled;
        this.encrypted = headerEvent.encrypted;
        this.logEnabled = headerEvent.logEnabled;
        this.tag = headerEvent.tag;
        // enabled, cacheEnabled and initialized are set to true whatever the HeaderEvent holds.
        this.enabled = true;
        this.monitor = headerEvent.monitor;
        this.storeEnabled = headerEvent.storeEnabled;
        this.listener = headerEvent.listener;
        // versionCache is built from the same event; the version getters read its cached codes and
        // fall back to its packageInfoProvider.
        this.versionCache = new AppContext(headerEvent);
        this.account = headerEvent.account;
        this.accountEnabled = headerEvent.accountEnabled;
        RtcCountdownTimer countDownTimer = headerEvent.accountStore;
        // A null accountStore is replaced by a new RtcCountdownTimer.Builder, so accountStore is
        // never null.
        this.accountStore = countDownTimer == null ? new RtcCountdownTimer.Builder() : countDownTimer;
        this.sessionStore = headerEvent.sessionStore;
        this.sessionEnabled = headerEvent.sessionEnabled;
        this.cacheStore = headerEvent.cacheStore;
        this.cacheEnabled = true;
        this.idCache = headerEvent.idCache;
        initialized = true;
    }

    public String getAppLanguage() {
        if (!TextUtils.isEmpty(appLanguage)) {
            return appLanguage;
        }
        // Used only when no language was configured; returns null if "app_language" is also absent
        // from the stored preferences.
        return PreferenceHelper.getPreferences(context).getString("app_language", null);
    }

    public String getAppRegion() {
        if (!TextUtils.isEmpty(appRegion)) {
            return appRegion;
        }
        // Same fallback as getAppLanguage, reading the "app_region" key.
        return PreferenceHelper.getPreferences(context).getString("app_region", null);
    }


    public long getVersionCode() {
        // A cached code of 0 counts as unset; the package's versionCode is returned but not stored
        // back, so every such call asks the provider again. With a cached 0 and a package
        // versionCode of 42 this returns 42; if the package info is null it returns 0.
        if (versionCache.versionCode == 0) {
            PackageInfo packageInfo = versionCache.packageInfoProvider.getPackageInfo();
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        }
        return versionCache.versionCode;

    }

    /**
     * Opened lazily on first use and then reused.
     */
    public SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(statsPrefsName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public String getVersionName() {
        // A null or empty cached name falls back to the package's versionName; if the package info
        // is null, the empty cached value is returned as is.
        if (TextUtils.isEmpty(versionCache.versionName)) {
            PackageInfo packageInfo = versionCache.packageInfoProvider.getPackageInfo();
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        }
        return versionCache.versionName;
    }

    public long getUpdateVersionCode() {
        // A zero update code falls back to the package's versionCode, the same source
        // getVersionCode uses.
        if (versionCache.updateVersionCode == 0) {
            PackageInfo packageInfo = versionCache.packageInfoProvider.getPackageInfo();
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        }
        return versionCache.updateVersionCode;
    }

    public long getManifestVersionCode() {
        // A zero manifest code also falls back to the package's versionCode.
        if (versionCache.manifestVersionCode == 0) {
            PackageInfo packageInfo = versionCache.packageInfoProvider.getPackageInfo();
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        }
        return versionCache.manifestVersionCode;
    }
}
