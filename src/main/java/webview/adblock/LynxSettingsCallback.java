/*
 * Settings callback that passes a valid lynx settings JSON object, as a string, to a reflected
 * Method. The method is invoked on the owning AdblockRefresher's lynxTarget. Invalid settings and
 * the error callback are only logged.
 */
package webview.adblock;

import java.lang.reflect.Method;

import org.json.JSONObject;

import app.net.probe.WebViewLogger;
import app.util.CommonUtils;

public class LynxSettingsCallback implements AdblockRefresher.SettingsCallback {

    public final AdblockRefresher owner;
    public final Method method;

    public LynxSettingsCallback(AdblockRefresher adblockRefresher, Method method) {
        this.owner = adblockRefresher;
        this.method = method;
    }

    @Override
    public void onSettings(JSONObject obj, Integer from, boolean valid) {
        if (!valid) {
            WebViewLogger.logInfo("lynx settings is invalid");
            return;
        }
        // A null source value is replaced with 0 before it is logged and passed to invoke.
        if (from == null) from = 0;
        WebViewLogger.logDebug(CommonUtils.newBuilderWithText("lynx settings content: ").append(obj.toString()).toString());
        try {
            // Any exception from the reflective call, such as a mismatched or inaccessible method,
            // is caught and logged. The settings are then not delivered, and nothing is thrown to
            // the caller.
            this.method.invoke(this.owner.lynxTarget, obj.toString(), from);
        } catch (Exception e) {
            WebViewLogger.logInfo("reflection lynx failed");
        }
    }

    @Override
    public void onSettingsError(JSONObject setting, boolean isSignError) {
        WebViewLogger.logInfo("lynx settings: should never arrives here");
    }
}
