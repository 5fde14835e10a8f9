/*
 * Gives a lazily loaded Config that reads from an AssetConfigReader for one package.
 * ConfigProvider creates it and caches it per package. Both getString and getRoutePolicy call
 * loadReader on first use. After that, the route policy is resolved from the file, and lookups go
 * through registered processors and then the reader.
 */
package app.config.provider.impl;

import android.content.Context;

import app.config.provider.ConfigProvider;
import app.config7.Processors;
import app.config7.RoutePolicy;
import app.cpu.LynxMiscUtils;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DefaultConfig extends ConfigProvider {
    public final Context context;
    public final String packageName;
    /**
     * Volatile so the unsynchronized null checks in loadReader and getString see a reader
     * published by another thread.
     */
    public volatile ConfigReader reader;
    public final Object lock2 = new Object();
    public RoutePolicy routePolicy = RoutePolicy.DEFAULT;
    public final Map<String, String> cache = new HashMap<>();

    public DefaultConfig(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Uses double-checked locking on lock2, so the reader is built once. The policy is resolved
     * from "/region" and "/agcgw/url" in the same locked block, and only while it is still
     * DEFAULT.
     */
    public final void loadReader() {
        if (this.reader == null) {
            synchronized (this.lock2) {
                if (this.reader == null) {
                    this.reader = new AssetConfigReader(context, packageName);
                }
                if (this.routePolicy == RoutePolicy.DEFAULT && this.reader != null) {
                    String region = this.reader.getStringOrDefault("/region", null);
                    String agcgwUrl = this.reader.getStringOrDefault("/agcgw/url", null);
                    this.routePolicy = LynxMiscUtils.resolveRegion(region, agcgwUrl);
                }
            }
        }
    }

    @Override
    public RoutePolicy getRoutePolicy() {
        RoutePolicy currentRegion = this.routePolicy;
        // Loading happens only when the policy is still DEFAULT and no reader exists yet; once a
        // reader is loaded, the stored policy is returned as it is.
        if (currentRegion == RoutePolicy.DEFAULT && this.reader == null) {
            loadReader();
        }
        return this.routePolicy;
    }

    @Override
    public String getIdentity() {
        return "DEFAULT_INSTANCE";
    }

    @Override
    public String getString(String path) {
        Objects.requireNonNull(path, "path must not be null.");
        if (this.reader == null) {
            loadReader();
        }

        // Leading slashes are stripped and exactly one is prepended. For example, "//a/b" becomes
        // "/a/b", "a" becomes "/a", and "" becomes "/".
        int length = path.length();
        int start = 0;
        if (length > 0) {
            while (start < length && path.charAt(start) == '/') {
                start++;
            }
        }
        String key = CommonUtils.builderOfChar('/').append(path.substring(start)).toString();
        String value = this.cache.get(key);
        if (value == null) {
            Map<String, Processors.Processor> processors = Processors.processors;
            // If a processor is registered but returns null, the lookup falls through to the
            // reader.
            if (processors.containsKey(key)) {
                Processors.Processor processor = processors.get(key);
                if (processor != null) {
                    value = processor.process(this);
                }
            } else {
                value = null;
            }
            if (value == null) {
                value = this.reader.getStringOrDefault(key, null);
            }
        }
        return value;
    }
}
