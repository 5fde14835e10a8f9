/*
 * Fetches, checks, applies and persists the network dispatch configuration, and restores it from
 * storage in other processes. start wires fetch to connectivity changes and to the ConfigApplier
 * refresh hook; fetch pulls JSON on a pool thread and passes its data object to
 * handleConfigChanged. handleConfigChanged may reject an update based on a header string, then
 * hands the raw JSON to TncConfigManager, HttpDnsManager, RequestController and ConfigApplier,
 * parses it with parseConfig, and stores the JSON, etag and abTest. loadLocalConfigForOtherProcess
 * reads those stored copies back, falling back to TncEventListener's default config.
 */
package j.g.w0.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;

import app.net.base.core.api.ConfigApplier;
import app.httpdns.model.HttpDnsManager;
import app.dispatch.TncConfigManager;
import app.net.base.core.api.impl.settings.IdSettings;
import app.net.boe.ParamUtils;
import app.net.melveren.config.TncEventListener;
import account.api.job.ShareUtilsKt;
import app.melveren.RequestController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TncConfigHandler {

    public Context context;
    /**
     * When false, handleConfigChanged rejects every update before touching any state.
     */
    public boolean enabled;
    /**
     * Starts as defaults and is replaced only when parseConfig returns a config, or reset to
     * defaults on an unexpected error.
     */
    public TncConfig config;

    public TncConfigHandler(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        this.config = new TncConfig();
    }

    /**
     * Passed unchanged to TncConfigManager and stored with each handled config, with null stored
     * as the empty string.
     */
    public String abTest = "";

    /** The host the config is fetched from. */
    public String host;

    /**
     * At the app's start: the dispatch config is fetched from host now, whenever the network
     * changes and when its update interval has passed. No host, no fetch.
     */
    public static void start(Context context, String host) {
        // Without a host the URL would have no host part, so nothing is set up.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        final TncConfigHandler handler = new TncConfigHandler(context, true);
        handler.host = host;
        // Anything that invokes ConfigApplier.refresh now triggers a fresh fetch on this handler.
        ConfigApplier.refresh = handler::fetch;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Registering for the sticky connectivity broadcast delivers the last one at once;
                // skipping it avoids duplicating the fetch issued just below.
                if (!isInitialStickyBroadcast()) {
                    handler.fetch();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler.fetch();
    }

    /** Fetches host's /get_domains/v5/ off the main thread and hands its data to handleConfigChanged. */
    public void fetch() {
        // Runs on a pool thread because performGet returns the body synchronously; any failure,
        // including bad JSON, is only logged and the current config stays.
        j.g.n.g.executor.PoolTask.execute(() -> {
            try {
                JSONObject answer = new JSONObject(net.HttpClient.defaultClient.performGet(
                        "https://" + host + "/get_domains/v5/", null, null));
                JSONObject data = answer.optJSONObject("data");
                if (data != null) {
                    // etag and headerTnc are null here, so the header check is skipped and the
                    // data is accepted whenever the handler is enabled.
                    handleConfigChanged(data, TncEventListener.Source.TTSERVER, null, null, System.currentTimeMillis());
                }
            } catch (Throwable e) {
                Logger.d("TNCConfigHandler", "fetch failed: " + e);
            }
        });
    }

    /**
     * Returns true only when the update passed the header check and parsed into a TncConfig. An
     * accepted update that fails to parse returns false and blanks the stored config string.
     * updateVersionCode is forwarded to TncConfigManager.
     */
    public boolean handleConfigChanged(JSONObject tncConfig, TncEventListener.Source source, String etag, String headerTnc, long updateVersionCode) {
        if (!enabled) {
            Logger.debug();
            return false;
        }
        boolean accepted = true;
        // The header check runs only when headerTnc is non-empty and IdSettings is enabled but not
        // strict; otherwise the update is accepted.
        if (!TextUtils.isEmpty(headerTnc)) {
            final IdSettings idSettings = IdSettings.getInstance();
            if (idSettings.enabled && !idSettings.strict) {
                final ArrayList<Pair<String, String>> headerKv = new ArrayList<Pair<String, String>>();
                // headerTnc must parse with ';' and '=' into exactly three key-value pairs, or the
                // update is rejected; a third pair of force_accept=true accepts it whatever the
                // first two hold.
                if (ParamUtils.parseKeyValuePairs(headerTnc, ";", "=", headerKv) && headerKv.size() == 3) {
                    final String headerDeviceId = headerKv.get(1).second;
                    final String headerIdType = headerKv.get(0).second;
                    if (headerKv.get(2).first.equals("force_accept") && headerKv.get(2).second.equals("true")) {
                        accepted = true;
                    } else {
                        final String localIdType = IdSettings.getInstance().idType;
                        // If the local idType is did or uid, the second pair's value must equal
                        // that idType and the first pair's value must equal the local deviceId;
                        // for any other idType, the update passes only when the second pair's
                        // value is neither did nor uid.
                        if ((localIdType.equals("did") || localIdType.equals("uid")) ? headerDeviceId.equals(localIdType) && headerIdType.equals(IdSettings.getInstance().deviceId) : !headerDeviceId.equals("did") && !headerDeviceId.equals("uid")) {
                            accepted = true;
                        } else {
                            accepted = false;
                        }
                    }
                } else {
                    accepted = false;
                }
            }
        }
        // A rejected update leaves the managers, this.config and the stored data untouched.
        if (!accepted) {
            return false;
        }
        // These four consumers get the raw JSON before parsing, so they update even if parseConfig
        // later returns null.
        TncConfigManager.getInstance().onConfigChanged(tncConfig, source.mValue, etag, abTest, updateVersionCode);
        HttpDnsManager.getInstance().updateConfig(tncConfig);
        RequestController.applyConfig(tncConfig);
        ConfigApplier.apply(tncConfig);
        boolean ret = false;
        try {
            TncConfig config = parseConfig(tncConfig);
            if (Logger.debug()) {
                Logger.d("TNCConfigHandler", "handleConfigChanged, newConfig: " + (config == null ? "null" : config.toString()));
            }
            if (config != null) {
                this.config = config;
                ret = true;
            } else {
                // 在配置出错时本地会失效
            }
        } catch (Throwable th) {
            // parseConfig catches its own errors and returns null, so this runs only when logging
            // throws; the handler then falls back to default settings and ret stays false.
            this.config = new TncConfig();
        } finally {
            // The finally block persists every accepted update, including one that threw, and each
            // apply queues the editor's pending changes for an asynchronous write.
            SharedPreferences.Editor editor = context.getSharedPreferences("melveren_tnc_config", Context.MODE_PRIVATE).edit();
            if (ret) {
                final String tncConfigData = tncConfig.toString();
                // Each value is written twice: to the melveren_tnc_config preferences, and through
                // ShareUtilsKt under types 4 (config), 5 (etag) and 6 (abTest), which
                // loadLocalConfigForOtherProcess reads back.
                editor.putString("tnc_config_str", tncConfigData).apply();
                ShareUtilsKt.saveMelverenConfig(context, 4, tncConfigData);
                // An empty etag keeps the previously stored one instead of clearing it.
                if (!TextUtils.isEmpty(etag)) {
                    editor.putString("melveren_tnc_etag", etag).apply();
                    ShareUtilsKt.saveMelverenConfig(context, 5, etag);
                }

                // A null abTest becomes the empty string, so neither the field nor the stored
                // value ends up null.
                if (TextUtils.isEmpty(abTest)) {
                    abTest = "";
                }
                editor.putString("melveren_tnc_abtest", abTest).apply();
                ShareUtilsKt.saveMelverenConfig(context, 6, abTest);
            } else {
                // After a failed parse the stored config is blanked, so a later
                // loadLocalConfigForOtherProcess uses the default config instead of reloading this
                // data.
                final String tncConfigData = "";
                editor.putString("tnc_config_str", tncConfigData).apply();
                ShareUtilsKt.saveMelverenConfig(context, 4, "");

                if (!TextUtils.isEmpty(etag)) {
                    editor.putString("melveren_tnc_etag", etag).apply();
                    ShareUtilsKt.saveMelverenConfig(context, 5, etag);
                }
                // Both branches store abTest; the else first turns null into the empty string.
                if (!TextUtils.isEmpty(abTest)) {
                    editor.putString("melveren_tnc_abtest", abTest).apply();
                    ShareUtilsKt.saveMelverenConfig(context, 6, abTest);
                } else {
                    abTest = "";
                    editor.putString("melveren_tnc_abtest", abTest).apply();
                    ShareUtilsKt.saveMelverenConfig(context, 6, abTest);
                }
            }
        }
        return ret;
    }

    public final String getDefaultConfigData() {
        String json = TncEventListener.defaultConfig;
        // Returns null when no default is set, when it is not valid JSON, or when it has no data
        // member.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json).getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds in-process state from the ShareUtilsKt copies written by handleConfigChanged,
     * tagged as the TTCACHE source, with updateVersionAsUUID forwarded as the version code. Any
     * error is swallowed, leaving the current config.
     */
    public void loadLocalConfigForOtherProcess(long updateVersionAsUUID) {
        try {
            String json = ShareUtilsKt.getMelverenConfigByType(context, 4);
            // An empty stored config, including one blanked after a failed parse, falls back to
            // TncEventListener's default.
            if (TextUtils.isEmpty(json)) {
                json = getDefaultConfigData();
            }
            if (TextUtils.isEmpty(json)) {
                return ;
            }

            JSONObject jsonObj = new JSONObject(json);
            TncConfig config = parseConfig(jsonObj);

            String etag;
            String abTest;
            etag = ShareUtilsKt.getMelverenConfigByType(context, 5);
            abTest = ShareUtilsKt.getMelverenConfigByType(context, 6);
            // As in handleConfigChanged, the consumers get the JSON even when parseConfig returned
            // null; only this.config then keeps its old value.
            TncConfigManager.getInstance().onConfigChanged(jsonObj, TncEventListener.Source.TTCACHE.mValue, etag, abTest, updateVersionAsUUID);
            HttpDnsManager.getInstance().updateConfig(jsonObj);
            RequestController.applyConfig(jsonObj);
            ConfigApplier.apply(jsonObj);
            if (Logger.debug()) {
                Logger.d("TNCConfigHandler", "loadLocalConfigForOtherProcess, config: " + (config == null ? "null" : config.toString()));
            }
            if (config != null) {
                this.config = config;
            }

        } catch (final Throwable e) {
            Logger.debug();
        }
    }

    /**
     * Builds a TncConfig from data's tnc_config object and refills TncConfigManager's
     * hostReplaceMap along the way. It returns null on any error, such as a non-numeric
     * local_enable.
     */
    public final TncConfig parseConfig(JSONObject data) {
        try {
            // Cleared first so that entries missing from this config are dropped; this also
            // happens when tnc_config is absent, and an error midway leaves the map partly filled.
            TncConfigManager.getInstance().hostReplaceMap.clear();
            JSONObject configObj = data.optJSONObject("tnc_config");
            TncConfig config = new TncConfig();
            // Without a tnc_config object the result is an all-default TncConfig rather than null,
            // so handleConfigChanged still reports success.
            if (configObj != null) {
                if (configObj.has("local_enable")) {
                    // Any nonzero number enables the setting: 2 gives true and 0 gives false.
                    config.localEnable = configObj.getInt("local_enable") != 0;
                }
                if (configObj.has("probe_enable")) {
                    config.probeEnable = configObj.getInt("probe_enable") != 0;
                }
                // A present but empty array yields an empty map, and an absent key yields null;
                // each non-empty host maps to 0, and duplicate hosts collapse into one entry.
                if (configObj.has("local_host_filter")) {
                    JSONArray hostFilterObj = configObj.getJSONArray("local_host_filter");
                    Map<String, Integer> hostFilter = new HashMap<String, Integer>();
                    if (hostFilterObj.length() > 0) {
                        for (int i = 0; i < hostFilterObj.length(); ++i) {
                            String host = hostFilterObj.getString(i);
                            if (!TextUtils.isEmpty(host)) {
                                hostFilter.put(host, 0);
                            }
                        }
                    }
                    config.hostFilter = hostFilter;
                } else {
                    config.hostFilter = null;
                }
                if (configObj.has("host_replace_map")) {
                    JSONObject hostReplaceMapObj = configObj.getJSONObject("host_replace_map");
                    if (hostReplaceMapObj.length() > 0) {
                        Iterator<String> iter = hostReplaceMapObj.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = hostReplaceMapObj.getString(key);
                            // Pairs with an empty key or value are skipped.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                TncConfigManager.getInstance().hostReplaceMap.put(key, value);
                            }
                        }
                    }
                }
                // Missing or non-numeric keys keep the defaults: a tnc_config of {"req_to_cnt":5}
                // gives reqToCount 5, while reqToApiCount stays 3.
                config.reqToCount = configObj.optInt("req_to_cnt", config.reqToCount);
                config.reqToApiCount = configObj.optInt("req_to_api_cnt", config.reqToApiCount);
                config.reqToIpCount = configObj.optInt("req_to_ip_cnt", config.reqToIpCount);
                config.reqErrCount = configObj.optInt("req_err_cnt", config.reqErrCount);
                config.reqErrApiCount = configObj.optInt("req_err_api_cnt", config.reqErrApiCount);
                config.reqErrIpCount = configObj.optInt("req_err_ip_cnt", config.reqErrIpCount);
                config.updateInterval = configObj.optInt("update_interval", config.updateInterval);
                config.updateRandomRange = configObj.optInt("update_random_range", config.updateRandomRange);
                // With its null default, httpBlackCode stays null when http_code_black is missing.
                config.httpBlackCode = configObj.optString("http_code_black", config.httpBlackCode);
            }
            return config;
        } catch (final Throwable e) {
            return null;
        }
    }
}
