/*
 * Keeps a process-wide debug switch and, only while that switch is on, reads a JSON file from the
 * app's assets once and caches the parsed object in a static field. The switch must be set before
 * loadDebugJson is called, or that call logs and returns null. A separate helper reports whether
 * the installed app is marked debuggable.
 */
package app.net.probe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import webview.adblock.WebViewLoadContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class DebugConfig {
    public static JSONObject debugJson = null;
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null when disabled; otherwise returns the cached object, parsing the asset on first
     * use. A missing asset or invalid JSON is logged and rethrown unchecked, and the cache stays
     * null, so the next call tries again.
     */
    public static JSONObject loadDebugJson() {
        if(!enabled) {
            WebViewLogger.logInfo("should never get here! erro get debug json object");
            return null;
        }
        else if(debugJson == null){
            AssetManager mng = WebViewLoadContext.getInstance().appContext.getAssets();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(mng.open("ttwebview.json")));
                String ls;
                // Lines are joined with no separator, so line breaks are dropped before parsing.
                while ((ls = br.readLine()) != null) {
                    sb.append(ls);
                }
                debugJson = new JSONObject(sb.toString());
            } catch (Exception e) {
                WebViewLogger.logInfo("json error:" + e.toString());
                throw new RuntimeException("ttwebview.json has error!", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        WebViewLogger.logInfo(e.toString());
                    }
                }
            }
        }
        return debugJson;
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try{
            // Tests one bit of the flags word: any flags value with the FLAG_DEBUGGABLE bit set
            // gives true; an exception leaves false.
            if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ){
                debuggable = true;
            }
        }catch(final Exception e) {
            e.toString();
        }
        return debuggable;
    }

}
