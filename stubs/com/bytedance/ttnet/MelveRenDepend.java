// Stand-in for the maker's TTNet engine dependency (com.bytedance.ttnet, not served by any
// registry): the host hooks the network engine calls back into: the application context and the
// store the engine's settings are shared through between the app's processes.
package com.bytedance.ttnet;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;

public class MelveRenDepend {
    /** The application context of the running ActivityThread, or null when none runs. */
    public Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            Object application = currentApplication.invoke(null);
            if (application instanceof Context) {
                return ((Context) application).getApplicationContext();
            }
        } catch (Exception e) {
            // No running application.
        }
        return null;
    }

    /**
     * Whether the network engine's request log can be captured (the download client asks before
     * collecting it). There is no Cronet engine behind this stand-in, so there is none.
     */
    public boolean OooO0oO() {
        return false;
    }

    private static android.content.SharedPreferences store(Context context) {
        return context.getSharedPreferences("melveren_multi_process", Context.MODE_MULTI_PROCESS);
    }

    /** Saves int and string values (anything else as its text) where every process reads them. */
    public void OooO0O0(Context context, Map<String, ?> values) {
        android.content.SharedPreferences.Editor editor = store(context).edit();
        for (Map.Entry<String, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) e.getValue());
            } else {
                editor.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        editor.commit();
    }

    /** A stored int, or fallback. */
    public int OooOO0(Context context, String key, int fallback) {
        return store(context).getInt(key, fallback);
    }

    /** A stored string, or fallback. */
    public String OooO0oo(Context context, String key, String fallback) {
        return store(context).getString(key, fallback);
    }
}
