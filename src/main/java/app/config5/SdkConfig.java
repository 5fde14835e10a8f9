/*
 * Immutable SDK configuration built from a mutable Builder whose public fields are copied by
 * reference, so lists and arrays stay shared with the builder. The constructor validates before
 * the object is usable: the application first, then a non-empty access-key list, then appId,
 * version, deviceId, host and groupTypes in that order. The first failing check throws
 * IllegalArgumentException. Region, cacheDir, appName and settings are not checked and may be
 * null.
 */
package app.config5;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import app.net.HttpClient;
import settings.core.SettingsClientBuilder;

import java.io.File;
import java.util.List;

public class SdkConfig {

    /**
     * Environment tag paired with each access key; ONLINE carries type 1 and LOCAL_TEST type 0,
     * with getValue returning the readable label.
     */
    public enum Environment2 {

        ONLINE(1, "online"),
        LOCAL_TEST(0, "local test");

        public int type;

        public String value;

        Environment2(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public final File appName;
    public final String cacheDir;
    public final String host;
    public final String region;
    public final Application application;
    public final String[] groupTypes;
    public final String version;
    public final Long appId;
    public final String deviceId;
    public final List<Pair<String, Environment2>> accessKeys;
    public final HttpClient settings;

    public SdkConfig(Builder builder, SettingsClientBuilder settingsClientBuilder) {
        this.application = builder.application;
        // Checked before any field is copied, so a null application fails even if every other
        // field is set.
        if (this.application == null) {
            throw new IllegalArgumentException("application is empty");
        } else {
            this.accessKeys = builder.accessKeys;
            this.appId = builder.appId;
            this.deviceId = builder.deviceId;
            this.region = builder.region;
            this.cacheDir = builder.cacheDir;
            this.appName = builder.appName;
            this.groupTypes = builder.groupTypes;
            this.version = builder.version;
            this.settings = builder.settings;
            this.host = builder.host;
            // A null or empty key list skips the inner checks and throws "access key empty"; for
            // example a builder with only an application set fails here, not on appId.
            // TextUtils.isEmpty treats null and zero-length strings alike.
            if (this.accessKeys != null && !this.accessKeys.isEmpty()) {
                if (this.appId == null) {
                    throw new IllegalArgumentException("appId == null");
                } else if (TextUtils.isEmpty(this.version)) {
                    throw new IllegalArgumentException("version == null");
                } else if (TextUtils.isEmpty(this.deviceId)) {
                    throw new IllegalArgumentException("deviceId key empty");
                } else if (TextUtils.isEmpty(this.host)) {
                    throw new IllegalArgumentException("host == empty");
                } else if (this.groupTypes == null || this.groupTypes.length <= 0) {
                    throw new IllegalArgumentException("groupType == empty");
                }
            } else {
                throw new IllegalArgumentException("access key empty");
            }
        }
    }

    /**
     * Keeps only the key string of each pair, dropping its environment, in list order; two pairs
     * yield a two-element array.
     */
    public String[] getAccessKeys() {
        String[] keys = new String[this.accessKeys.size()];

        for (int i = 0; i < this.accessKeys.size(); ++i) {
            keys[i] = (this.accessKeys.get(i)).first;
        }
        return keys;
    }

    /**
     * Fields are set directly, since there are no setters; pass the builder to the SdkConfig
     * constructor to validate.
     */
    public static class Builder {
        public Application application;
        public List<Pair<String, Environment2>> accessKeys;
        public Long appId;
        public String version;
        public String deviceId;
        public String region;
        public String cacheDir;
        public File appName;
        public String host;
        public String[] groupTypes;
        public HttpClient settings;

        public Builder(Application application) {
            this.application = application;
        }
    }
}
