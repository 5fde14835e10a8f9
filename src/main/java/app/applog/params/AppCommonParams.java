/*
 * Supplies the crash reporter with its shared fields: device id, patch descriptions, installed
 * plugin versions, user id and session id. The constructor registers a SessionHookListener with
 * AppLog, and that listener writes into the public sessionId field, so getSessionId returns null
 * until the hook first fires. Each getter queries its source on every call and builds a new
 * collection.
 */
package app.applog.params;

import android.content.Context;

import com.bytedance.crash.ICommonParams;
import com.ss.android.common.applog.AppLog;

import j.g.base.InstanceHolder;
import crash.report.util.CrashUtils;
import app.patch.model.PatchInfo;
import app.timing.ErrorLogger;
import app.plugin.pm.PluginPackageManagerClient;
import app.oid.heytap.PrefsConstants;
import app.module.ModuleManager;
import app.module.patch.PatchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AppCommonParams implements ICommonParams {
    public Context context;
    public String sessionId;

    public AppCommonParams(Context context) {
        new HashMap<>();
        this.context = context;
        AppLog.addSessionHook(new SessionHookListener(this));
    }

    @Override
    public String getDeviceId() {
        // The main process takes AppLog's server device id. Other processes read the "device_id"
        // copy from shared preferences, which gives "" when it was never stored.
        if (CrashUtils.isMainProcess(context)) {
            return AppLog.getServerDeviceId();
        } else {
            return context.getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE)
                    .getString("device_id","");
        }
    }

    @Override
    public List<String> getPatchInfo() {
        Context context = this.context;
        List<String> patchInfos = new ArrayList<>();
        Context appContext = ModuleManager.getInstance(context).appContext;
        // The shared PatchManager is created lazily with a double check under PatchManager.lock,
        // so the loop below never sees a null instance.
        if (PatchManager.instance == null) {
            synchronized (PatchManager.lock) {
                if (PatchManager.instance == null) {
                    PatchManager.instance = new PatchManager(appContext);
                }
            }
        }
        PatchManager patchManager = PatchManager.instance;
        JSONArray array = new JSONArray();
        for (PatchInfo patch : patchManager.patches) {
            array.put(patch.describe());
        }
        // No loaded patches: make sure the fallback holder exists and report nothing
        if (array.length() <= 0) {
            if (InstanceHolder.instance == null) {
                synchronized (InstanceHolder.class) {
                    if (InstanceHolder.instance == null) {
                        InstanceHolder.instance = new InstanceHolder();
                    }
                }
            }
            array = new JSONArray();
        }
        // Each patch description is copied out as a string. An entry that can't be read as a
        // string is printed and skipped, so the list can be shorter than the patch list.
        for (int i = 0; i < array.length(); i++) {
            try {
                patchInfos.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return patchInfos;
    }

    @Override
    public Map<String, Integer> getPluginInfo() {
        Map<String,Integer> infos = new HashMap<>();
        List<String> packages = null;
        // A failure reaching the plugin service is logged and leaves packages null, so the caller
        // gets an empty map instead of an exception.
        try {
            packages = PluginPackageManagerClient.getService().getInstalledPackageNames();
        } catch (Exception e) {
            ErrorLogger.logError("mira/ppm", "PluginPackageManager getInstalledPackageNames failed.", e);
        }

        if (packages != null && !packages.isEmpty()) {
            for (String p : packages) {
                infos.put(p,PluginPackageManagerClient.getInstalledPluginVersion(p));
            }
        }
        return infos;
    }

    @Override
    public long getUserId() {
        // Any user id that doesn't parse, including null, becomes 0: "42" gives 42, while "abc"
        // gives 0.
        try {
            return Long.parseLong(AppLog.getUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

}
