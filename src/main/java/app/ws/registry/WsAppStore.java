/*
 * Persists the registered app map as a JSON array in settings shared across processes, and reads
 * it back. getApps parses the stored ws_apps string, keeps each entry that passes isValidApp, and
 * keys it by WsChannelService.getAppId, preserving the stored order. setApps does the reverse: it
 * serializes the valid entries under the WsChannelService class lock and inserts the string
 * through the multi-process ContentProvider. Invalid apps are dropped in both directions, so a
 * round trip never brings them back.
 */
package app.ws.registry;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.wschannel.WsChannelMultiProcessSharedProvider;
import com.bytedance.common.wschannel.app.IWsApp;
import com.bytedance.common.wschannel.model.SsWsApp;
import com.bytedance.common.wschannel.server.WsChannelService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.StringUtils;
import app.ws.ChannelSettings;

/**
 * 注册表存储 跨进程共享 {@link WsChannelMultiProcessSharedProvider}
 */
public class WsAppStore implements AppRegistry {

    public final Context appContext;

    public WsAppStore(Context context) {
        appContext = context;
    }

    @Override
    public Map<Integer, IWsApp> getApps() {

        // LinkedHashMap is used to guarantee order
        LinkedHashMap<Integer, IWsApp> apps = new LinkedHashMap<>();
        try {
            ChannelSettings channelSettings = ChannelSettings.getInstance(appContext);
            String json = channelSettings.getWsApps();
            // An empty or missing setting yields an empty map, not null; a parse error part-way
            // through returns the apps collected before it.
            if (TextUtils.isEmpty(json)) {
                return apps;
            }

            JSONArray array = new JSONArray(json);
            int count = array.length();
            if (count <= 0) {
                return apps;
            }

            for (int i = 0; i < count; i++) {
                // optJSONObject returns null for items that are not objects; whatever the parser
                // yields is then filtered by isValidApp.
                JSONObject item = array.optJSONObject(i);
                SsWsApp wsApp = new SsWsApp.SsWsAppParser().fromJson(item);
                if (isValidApp(wsApp)) {
                    // A later entry with the same app id replaces the earlier value but keeps the
                    // earlier key's position in the LinkedHashMap.
                    apps.put(WsChannelService.getAppId(wsApp), wsApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    @Override
    public void setApps(Map<Integer, IWsApp> apps) {
        // A null map leaves the stored value untouched, whereas an empty map stores an empty
        // array.
        if (apps == null) {
            return;
        }

        JSONArray array = new JSONArray();
        // Iteration runs under the WsChannelService class lock, so code that changes the map under
        // the same lock cannot interleave with the read.
        synchronized (WsChannelService.class) {
            Set<Map.Entry<Integer, IWsApp>> entries = apps.entrySet();
            for (Map.Entry<Integer, IWsApp> value : entries) {
                try {
                    if (isValidApp(value.getValue())) {
                        JSONObject jsonObject = value.getValue().toJson();
                        array.put(jsonObject);
                    }
                } catch (Exception e) {
                    // A failing entry is skipped and the other entries are still written.
                    e.printStackTrace();
                }
            }
        }

        ContentValues values;
        Context applicationContext;
        try {
            ChannelSettings channelSettings = ChannelSettings.getInstance(appContext);
            String json = array.toString();
            Context context = channelSettings.store.context;
            values = new ContentValues();
            applicationContext = context.getApplicationContext();
            values.put("ws_apps", json);
        } catch (Exception e) {
            e.printStackTrace();
            // If the settings or context lookup fails, nothing is written.
            return;
        }

        try {
            // Insert failures are swallowed, so the caller gets no signal that the store was not
            // updated.
            applicationContext.getContentResolver()
                    .insert(WsChannelMultiProcessSharedProvider.buildContentUri(applicationContext, "key", "type"), values);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 校验数据有效性
     */
    public final boolean isValidApp(IWsApp wsApp) {
        // Accepts an app only when every check passes; for example, channel id 5 and app id 10
        // with version 0 is rejected at the version check.
        if (wsApp == null) {
            return false;
        }

        // Ids, version and getFpid() must be strictly positive; zero counts as unset.
        if (wsApp.getChannelId() <= 0) {
            return false;
        }

        if (wsApp.getAppId() <= 0) {
            return false;
        }

        String appKey = wsApp.getAppKey();
        if (StringUtils.isEmptyString(appKey)) {
            return false;
        }

        if (wsApp.getAppVersion() <= 0) {
            return false;
        }

        // An empty URL list rejects the app, since it gives no address to connect to.
        if (wsApp.getUrls().isEmpty()) {
            return false;
        }

        if (StringUtils.isEmptyString(wsApp.getDeviceId())) {
            return false;
        }

        int out = wsApp.getFpid();
        if (out <= 0) {
            return false;
        }

        if (StringUtils.isEmptyString(wsApp.getInstallId())) {
            return false;
        }

        // Only platform 0 is accepted; any other value rejects the app.
        if (wsApp.getPlatform() != 0) {
            return false;
        }

        return true;
    }
}
