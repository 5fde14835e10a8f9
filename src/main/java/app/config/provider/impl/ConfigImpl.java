/*
 * Builds an immutable Config from JSON content passed in, or from an AssetConfigReader when no
 * stream is given. Lookups check caller-supplied overrides first, then processors registered in
 * Processors, then the reader. The route policy is fixed at construction: either the one passed in
 * or one resolved from the "/region" and "/agcgw/url" entries. An identity string is derived from
 * the package, policy, reader and overrides unless the caller provides one.
 */
package app.config.provider.impl;

import android.content.Context;

import app.config7.Config;
import app.config7.Processors;
import app.config7.RoutePolicy;
import app.cpu.LynxMiscUtils;
import app.gateway.GatewayRoute;
import app.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfigImpl implements Config {
    public final String packageName;
    public final RoutePolicy routePolicy;
    public final ConfigReader reader;
    public final String identity;
    public final Map<String, String> customConfigMap;
    public final List<GatewayRoute> interceptors;
    public final Map<String, String> valueCache = new HashMap<>();

    public ConfigImpl(Context context, String identity, RoutePolicy routePolicy,
                      InputStream configContent, Map<String, String> customConfigMap,
                      List<GatewayRoute> interceptors, String setConfigIdentity) {
        this.packageName = context.getPackageName();
        // The stream is read in full by the JsonConfigReader constructor, so it can be closed
        // right away; close failures are ignored because the content is already parsed.
        if (configContent != null) {
            this.reader = new JsonConfigReader(configContent);
            try {
                configContent.close();
            } catch (IOException e) {
                // ignore
            }
        } else {
            this.reader = new AssetConfigReader(context, packageName);
        }
        "1.0".equals(this.reader.getStringOrDefault("/configuration_version", null));

        RoutePolicy defaultRegion;
        // Only DEFAULT triggers resolution from the file; any other policy is used as given.
        if (routePolicy == RoutePolicy.DEFAULT) {
            String region = this.reader.getStringOrDefault("/region", null);
            String agcgwUrl = this.reader.getStringOrDefault("/agcgw/url", null);
            defaultRegion = LynxMiscUtils.resolveRegion(region, agcgwUrl);
        } else {
            defaultRegion = routePolicy;
        }
        this.routePolicy = defaultRegion;

        // Keys are passed through ensureLeadingSlash so that they match the normalized keys that
        // getString looks up.
        Map<String, String> tempMap = new HashMap<>();
        for (Map.Entry<String, String> entry : customConfigMap.entrySet()) {
            String key = LynxMiscUtils.ensureLeadingSlash(entry.getKey());
            tempMap.put(key, entry.getValue());
        }
        this.customConfigMap = tempMap;
        this.interceptors = interceptors;

        // The identity is the decimal hash of a text built from the package name, the route
        // policy, the hash of the reader's toString and the hash of the overrides as JSON. Two
        // instances with the same inputs therefore get the same identity.
        if (setConfigIdentity == null) {
            this.identity = CommonUtils.newBuilderWithText("{packageName='").append(packageName).append('\'')
                .append(", routePolicy=").append(this.routePolicy)
                .append(", reader=").append(reader.toString().hashCode())
                .append(", customConfigMap=").append(new JSONObject(this.customConfigMap).toString().hashCode())
                .append('}').toString().hashCode() + "";
        } else {
            this.identity = setConfigIdentity;
        }
    }

    /**
     * Returns null for keys with no registered processor. Each result is memoised in valueCache,
     * including a null result: after a processor returns null, containsKey is true and null is
     * returned without running the processor again.
     */
    public final String resolveProcessorValue(String key) {
        Map<String, Processors.Processor> processors = Processors.processors;
        if (!processors.containsKey(key)) {
            return null;
        }
        if (valueCache.containsKey(key)) {
            return valueCache.get(key);
        }
        Processors.Processor processor = processors.get(key);
        if (processor == null) {
            return null;
        }
        String value = processor.process(this);
        valueCache.put(key, value);
        return value;
    }

    /**
     * Precedence is override map, then processor, then reader, and the first non-null value wins.
     * A null path returns null and does not throw.
     */
    @Override
    public String getString(String path) {
        String value;
        if (path != null) {
            String key = LynxMiscUtils.ensureLeadingSlash(path);
            value = this.customConfigMap.get(key);
            if (value != null) {
                return value;
            }
            value = resolveProcessorValue(key);
            if (value != null) {
                return value;
            }
            value = this.reader.getStringOrDefault(key, null);
            if (value != null) {
                return value;
            }
        } else {
            value = null;
        }
        return value;
    }

    @Override
    public String getIdentity() {
        return this.identity;
    }

    @Override
    public RoutePolicy getRoutePolicy() {
        return this.routePolicy;
    }
}
