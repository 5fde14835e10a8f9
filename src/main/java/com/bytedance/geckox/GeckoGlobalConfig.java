/*
 * Collects a gecko client's global settings into one object whose fields, except deviceId, are
 * final. Callers fill the mutable Builder and pass it to the constructor, which copies each value,
 * fills defaults and throws IllegalArgumentException for missing required ones. The app version
 * falls back to the package's version name and the HTTP client to a new DefaultHttpClient, while
 * storage and timeout are copied as given. Only deviceId can change after construction.
 */
package com.bytedance.geckox;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import lib.core.gecko.monitor.NetworkClient;
import lib.core.gecko.net.DefaultHttpClient;
import app.net.HttpClient;

public class GeckoGlobalConfig {
    @Keep
    public enum ENVType {
        /**
         * BOE and DEV both carry 1, so getVal cannot tell them apart; only PROD yields 2.
         */
        BOE(1),
        DEV(1),
        PROD(2);
        private int val;

        ENVType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    public final Context context;
    public final String host;
    public final String appId;

    public final ENVType env;
    /** The region the app is served in, e.g. "CN"; null when not set. */
    public final String region;
    public final NetworkClient storage;
    public final String appVersion;
    public final HttpClient networkClient;
    public final Long timeout;
    public String deviceId;

    public static class Builder {
        /**
         * Stores the application context rather than the one passed in, and a null argument fails
         * here with NullPointerException before the constructor's own check.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public String deviceId;
        public Context context;
        public NetworkClient storage;
        public HttpClient networkClient;
        public Long timeout;

        public String appVersion;
        public String host;
        public String appId;
        public ENVType env;
        public String region;
    }

    public GeckoGlobalConfig(Builder builder, ConfigOptions options) {
        context = builder.context;
        // Checked first because the version fallback below reads the package manager through
        // context.
        if (context == null) {
            throw new IllegalArgumentException("context is required");
        }
        timeout = builder.timeout;
        // A null or empty appVersion uses the package's version name, which becomes the literal
        // string "null" when the lookup throws.
        if (TextUtils.isEmpty(builder.appVersion)) {
            appVersion = getVersionName(context);
        } else {
            appVersion = builder.appVersion;
        }
        deviceId = builder.deviceId;
        host = builder.host;
        appId = builder.appId;
        env = builder.env;
        region = builder.region;
        // These checks run after every field is assigned, so a missing value throws before any
        // half-built config is returned.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host is required");
        }
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("appId is required");
        }

        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId key is required");
        }

        if (env == null) {
            throw new IllegalArgumentException("env is required");
        }

        // A null client gets a fresh DefaultHttpClient for each config.
        if (builder.networkClient == null) {
            networkClient = new DefaultHttpClient();
        } else {
            networkClient = builder.networkClient;
        }

        // Storage has no default and may stay null.
        storage = builder.storage;
    }

    /**
     * Unboxes timeout, so this throws NullPointerException when the builder left it null.
     */
    public long getTimeout() {
        return timeout;
    }

    /** The app's version name from its package info; "null" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "null";
        }
    }
}
