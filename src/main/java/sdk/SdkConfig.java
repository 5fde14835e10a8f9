package sdk;

import android.app.Application;

import config.CacheConfig;

/**
 * The push settings handed to the SDK task store once push has started.
 */
public class SdkConfig extends CacheConfig {
    public Application application;
    public int appId;
    public String channel;
    public String sdkVersion;
    public String host;
    public boolean debugMode;
    public String region;
    public boolean encrypted;
    public String serverUrl;
    public boolean logEnabled;
    public long aliveInterval;
    public String userAgent;
}
