/*
 * Loads bridge auth data from a server, with at most one request at a time. reload checks the
 * shared AuthState flags, reads the app's identity from the bridge service config, posts it as
 * JSON and hands the reply to AuthCallback. The in-flight flag blocks concurrent requests and is
 * cleared on every exit path. The success flag stops further requests once a reply has been
 * applied. Anything thrown while building the request is logged and reported as an error metric
 * with the elapsed time.
 */
package app.bridge.auth;

import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.js.auth.NewAuthRequestApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.bridge.BridgeManager;
import app.bridge.BridgeReporter;
import app.bridge.SubscriberHolder;
import app.bridge.error.BridgeErrorReporter;
import app.bridge.privilege.AuthManager;
import app.bridge.privilege.BaseAuthCache;
import app.network.util.NetworkUtils;
import app.service.locator.ServiceLocator;
import net.syvolio.NetworkInterceptors;

import java.util.Objects;

import org.json.JSONObject;

public class AuthRequestTask extends BaseAuthCache<String, AuthPackages> {


    public static final String TAG = "e";

    /**
     * Requests the auth info from the server once, unless it already succeeded or is in flight.
     */
    @Override
    public void reload() {
        final AuthState authState = AuthState.Holder.instance;
        // Either flag ends the call: a reply was already applied, or a request is still waiting
        // for AuthCallback.
        if (authState.success || authState.inFlight) {
            return;
        }
        // Set before any work. Each early return below and the catch clear it again; otherwise no
        // later reload would ever send a request.
        authState.inFlight = true;
        // Start time, used only for the elapsed-time metric reported on failure.
        final long timeCost = System.currentTimeMillis();
        try {
            BridgeService bridgeService = ServiceLocator.getService(BridgeService.class);
            if (bridgeService == null) {
                authState.inFlight = false;
                BridgeReporter.INSTANCE.logWarn(AuthState.TAG, "bridgeService == null");
                return;
            }
            SubscriberHolder bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
            if (bridgeLazyConfig == null) {
                authState.inFlight = false;
                BridgeReporter.INSTANCE.logWarn(AuthState.TAG, "bridgeLazyConfig == null");
                return;
            }
            AuthManager authManager = AuthManager.InstanceHolder.INSTANCE;
            // When auth is disabled, nothing is requested and nothing is logged.
            if (!authManager.enabled) {
                authState.inFlight = false;
                return;
            }
            Objects.requireNonNull(BridgeManager.bridgeConfig);
            NewAuthRequestApi service = NetworkInterceptors.getService(
                    "https://jsb.example/", NewAuthRequestApi.class
            );
            // The app key names the deployment entry in the body. It is also the package name that
            // AuthCallback looks up in the reply's packages.
            final String appKey = bridgeLazyConfig.subscription.appKey;
            // The body ends up as {"common": {aid, app_version, device_id, os: 0}, "deployment":
            // {<appKey>: [{"local_version": 0, "channel": "_jsb_auth"}]}}.
            JsonObject jsonObject = new JsonObject();
            {
                JsonObject common = new JsonObject();
                common.addProperty("aid", bridgeLazyConfig.subscription.aid);
                common.addProperty("app_version", bridgeLazyConfig.subscription.appVersion);
                common.addProperty("device_id", bridgeLazyConfig.subscription.deviceId);
                common.addProperty("os", 0);

                jsonObject.add("common", common);
            }
            {
                JsonObject appSetting = new JsonObject();
                appSetting.addProperty("local_version", 0);
                appSetting.addProperty("channel", "_jsb_auth");
                JsonArray appSettings = new JsonArray();
                appSettings.add(appSetting);
                JsonObject deployment = new JsonObject();
                deployment.add(appKey, appSettings);

                jsonObject.add("deployment", deployment);
            }
            // Asynchronous; inFlight stays true until AuthCallback runs one of its handlers.
            service.requesAuthInfo(jsonObject).enqueue(new AuthCallback(authState, appKey));
        } catch (Throwable e) {
            // Any throwable raised while building or enqueuing lands here, including from the
            // requireNonNull on the bridge config. The flag is cleared and the failure is reported
            // with error code 1.
            authState.inFlight = false;
            BridgeReporter.INSTANCE.logWarn(AuthState.TAG, "auth 请求异常: " + e.getMessage());
            JSONObject metric = new JSONObject();
            NetworkUtils.putJsonSafe(metric, "auth_error_time_cost", System.currentTimeMillis() - timeCost);

            JSONObject category = new JSONObject();
            NetworkUtils.putJsonSafe(category, "error_msg", "auth 请求异常: " + e.getMessage());
            NetworkUtils.putJsonSafe(category, "error_code", 1);
            NetworkUtils.putJsonSafe(category, "event_type", "requestAuth");

            BridgeErrorReporter.instance.report(1, "requestAuth", metric, category);
        }
    }

}
