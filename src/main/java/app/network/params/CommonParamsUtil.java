package app.network.params;

import android.text.TextUtils;

import com.sdk.host.CommonParamsConfig;
import com.ss.android.common.applog.AppLog;

import java.util.LinkedHashMap;
import java.util.Map;

import app.account.login.LoginService;
import app.core.locator.PluginManager;
import app.net.intercept.NetInterceptor;

/**
 * Fills a map with the app's common request params for the hybrid containers' bridges (request
 * methods and event logging).
 */
public final class CommonParamsUtil {

    private CommonParamsUtil() {
    }

    /**
     * Puts into params the common params the app's own https requests carry (NetInterceptor's hook),
     * plus, where the hook gave none, the server device id and install id; at level L1 those two
     * identifiers are left out. user_id (the logged-in user) is put only when includeUserId is set;
     * otherwise a user_id from the hook is dropped too. Existing keys are overwritten; empty values
     * are not put.
     */
    public static void putCommonParams(Map<String, ? super String> params, boolean includeUserId,
                                       CommonParamsConfig.Level level) {
        if (params == null) {
            return;
        }
        Map<String, String> common = new LinkedHashMap<>();
        NetInterceptor.addCommonParams(common, true);
        if (level == CommonParamsConfig.Level.L1) {
            common.remove("device_id");
            common.remove("iid");
        } else {
            if (TextUtils.isEmpty(common.get("device_id"))) {
                common.put("device_id", AppLog.getServerDeviceId());
            }
            if (TextUtils.isEmpty(common.get("iid"))) {
                common.put("iid", AppLog.getInstallId());
            }
        }
        common.remove("user_id");
        if (includeUserId) {
            LoginService login = PluginManager.safeGet(LoginService.class);
            if (login.isLogin()) {
                common.put("user_id", String.valueOf(login.getUserId()));
            }
        }
        for (Map.Entry<String, String> entry : common.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
