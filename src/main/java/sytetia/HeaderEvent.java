package sytetia;

import android.accounts.Account;
import android.content.Context;

import app.check.ChannelProvider;
import app.check.EnableCheck;

import java.util.Map;

import org.json.JSONObject;

/**
 * Passed to listeners when the install header is updated. Holds the values InstallConfig
 * takes its snapshot from.
 */
public class HeaderEvent {
    public Context context;
    public int appId;
    public AppInitParams sender;
    public String statsPrefsName;
    public String appName;
    public String versionStore;
    public String channel;
    public String installId;
    public String deviceId;
    /**
     * The transport the install library sends its requests through.
     */
    public HttpRequester netClient;
    public String appVersion;
    public String appLanguage;
    public String appRegion;
    public JSONObject extraParams;
    public Map<String, Object> headers;
    public IdentifierSource2 idStore;
    public boolean debugEnabled;
    public boolean encrypted;
    public boolean logEnabled;
    public boolean tag;
    public ListenerBase monitor;
    public boolean storeEnabled;
    public DataStore listener;
    public Account account;
    public boolean accountEnabled;
    public RtcCountdownTimer accountStore;
    public DeviceIdProvider sessionStore;
    public boolean sessionEnabled;
    public ChannelProvider cacheStore;
    public EnableCheck idCache;
    public long versionCode;
    public String versionName;
    public long updateVersionCode;
    public long manifestVersionCode;

    /**
     * Values the tracker hands over with its AppConfig (EventDispatcher fills them before the
     * InstallConfig is built).
     */
    public Object preInstallCallback;
    public String displayName, tweakedChannel, language, region, userAgent, abClient, abGroup, abFeature;
    public boolean releaseBuild, anonymous, autoActive, silenceInBackground;
    public long versionMinor;
    public String[] customUrls;

    /**
     * Encryption settings and logger of the install library; null keeps its defaults.
     */
    public ConfigProvider encryptApi;
    public Logger2.Sink logger;
}
