package gecko.debug.task;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.geckox.OptionCheckUpdateParams;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.bytedance.geckox.model.UpdatePackage;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gecko.listener.GeckoUpdateListener;
import app.log4.GeckoLog;
import app.net.HttpResponse2;
import app.retry.Chain;
import app.retry.Interceptor;
import app.sdk.retry.RetryContext;
import gecko.debug.json.GsonHolder;
import j.g.gecko.GeckoConfig2;

/**
 * The check-update stage: asks the config's server which packages of the target channels are
 * newer than the local versions (its input: by access key, the (channel, version) pairs found on
 * disk) and hands on the list of packages to update. The listener hears the packages by access key.
 * The server's check-update path is not in the code: until it is set ({@link #checkUpdatePath}),
 * the check fails and nothing is updated.
 */
public class UpdatePackageType extends Interceptor {
    /** Path of the check-update request on the config's host; unknown, so null. */
    public static String checkUpdatePath;

    public GeckoConfig2 config;
    public Map<String, List<CheckRequestBodyModel.TargetChannel>> targetChannels;
    public GeckoUpdateListener updateListener;
    public String appVersion;
    public OptionCheckUpdateParams params;
    public RetryContext context;

    @Override
    @SuppressWarnings("unchecked")
    public void configure(Object... args) {
        config = (GeckoConfig2) args[0];
        targetChannels = (Map<String, List<CheckRequestBodyModel.TargetChannel>>) args[1];
        updateListener = (GeckoUpdateListener) args[2];
        appVersion = (String) args[3];
        params = (OptionCheckUpdateParams) args[4];
        context = (RetryContext) args[5];
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object intercept(Chain chain, Object input) throws Throwable {
        Map<String, List<Pair<String, Long>>> localChannels = (Map<String, List<Pair<String, Long>>>) input;
        if (TextUtils.isEmpty(checkUpdatePath)) {
            throw new IllegalStateException("check update: no check-update path for host " + config.host);
        }
        String body = requestBody(localChannels).toString();
        String url = "https://" + config.host + checkUpdatePath;
        GeckoLog.logJson("gecko-debug-tag", "check update:", url, body);
        HttpResponse2 response = config.getDownloader().doPost(url, body);
        if (response.statusCode != 200) {
            throw new IllegalStateException("check update failed, code: " + response.statusCode
                    + ", message: " + response.statusMessage);
        }
        Type type = new TypeToken<Map<String, List<UpdatePackage>>>() {}.getType();
        Map<String, List<UpdatePackage>> updates = GsonHolder.instance.gson.fromJson(response.body, type);
        if (updates == null) {
            updates = new HashMap<>();
        }
        List<UpdatePackage> packages = new ArrayList<>();
        for (Map.Entry<String, List<UpdatePackage>> entry : updates.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            for (UpdatePackage updatePackage : entry.getValue()) {
                if (updatePackage == null) {
                    continue;
                }
                if (updatePackage.accessKey == null) {
                    updatePackage.accessKey = entry.getKey();
                }
                packages.add(updatePackage);
            }
        }
        if (context != null) {
            context.values.put("update_packages", packages);
        }
        if (updateListener != null) {
            updateListener.onCheckUpdateSuccess(null, updates);
        }
        GeckoLog.logJson("gecko-debug-tag", "check update, packages:", packages.size());
        return chain.proceed(packages);
    }

    /**
     * By access key: the local version of each channel on disk and the target channels asked for,
     * with the device, app version and app of the config.
     */
    private JSONObject requestBody(Map<String, List<Pair<String, Long>>> localChannels) throws Exception {
        JSONObject common = new JSONObject();
        common.put("device_id", config.deviceId);
        common.put("app_version", appVersion);
        common.put("aid", config.appId);
        JSONObject deployments = new JSONObject();
        for (String accessKey : config.accessKeys) {
            JSONObject deployment = new JSONObject();
            JSONObject local = new JSONObject();
            List<Pair<String, Long>> channels = localChannels == null ? null : localChannels.get(accessKey);
            if (channels != null) {
                for (Pair<String, Long> channel : channels) {
                    local.put(channel.first, channel.second);
                }
            }
            deployment.put("local", local);
            JSONArray targets = new JSONArray();
            List<CheckRequestBodyModel.TargetChannel> wanted = targetChannels == null ? null : targetChannels.get(accessKey);
            if (wanted != null) {
                for (CheckRequestBodyModel.TargetChannel channel : wanted) {
                    targets.put(channel.channelName);
                }
            }
            deployment.put("target_channels", targets);
            deployments.put(accessKey, deployment);
        }
        JSONObject body = new JSONObject();
        body.put("common", common);
        body.put("deployments", deployments);
        return body;
    }
}
