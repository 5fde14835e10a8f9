/*
 * Holds the settings of one app's SDK setup as plain mutable public fields that other classes read
 * directly. Only appName is final; it is set from the constructor's appId. Upload, auto-tracking,
 * A/B testing and autoStart default to on, and the stats table and database names have fixed
 * defaults. Each instance creates its own NetworkClient as defaultHttpClient, which
 * Analytics.getHttpClient returns whenever httpClient is left null.
 */
package analytics.sdk;

import android.text.TextUtils;

import app.check.ChannelProvider;
import app.analytics2.NetworkClient;
import sytetia.DataStore;
import sytetia.HeaderCustomizer;
import sytetia.HttpRequester;
import sytetia.LogCallback;

public class AppConfig {



    public boolean uploadEnabled = true;
    public boolean autoTrack = true;
    public boolean abTestEnabled = true;





   public ServiceParams serviceParams;


    public boolean encryptEnabled;


    public String appSecret;
    public final String appName;
    public String appKey, process_name, channel,
            package_name, appRegion, app_version,
            clientId, installId;

    public long first_launch_time, last_launch_time, sessionTimeout;


    public boolean gzipEnabled, debugMode = false;
    public int retryCount;
    public boolean compressEnabled;
    public boolean proxyEnabled;
    public DataStore dataStore;
    public String statsTableName = "applog_stats", databaseName = "bd_tea_agent.db";
    public SdkListener listener;

    public HeaderCustomizer uploader = null;

    public volatile ChannelProvider eventBuffer;

    public HttpRequester httpClient;
    /**
     * Created eagerly per config so the HTTP client lookup never yields null.
     */
    public final HttpRequester defaultHttpClient = new NetworkClient();
    public LogCallback networkConfig;

    /**
     * Settings of the install registration; EventDispatcher copies them into the install
     * library's HeaderEvent before it builds the InstallConfig.
     */
    public String displayName, tweakedChannel, language, region, appLanguage, userAgent,
            abClient, abGroup, abFeature;
    public long versionCode, updateVersionCode, manifestVersionCode, versionMinor;
    public boolean releaseBuild, silenceInBackground;
    public String[] customUrls;
    /**
     * When false, the tracker does not start its config sync by itself.
     */
    public boolean autoStart = true;

    /**
     * The appId argument is stored as appName.
     */
    public AppConfig(String appId, String appSecret) {
        appName = appId;
        this.appSecret = appSecret;
        TextUtils.isEmpty(appSecret);


    }

}
