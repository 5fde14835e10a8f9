package account.api.job;

import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

import org.json.JSONObject;

/**
 * Reports the outcome of account API calls.
 */
public final class AccountEventUtils {

    private AccountEventUtils() {
    }

    /**
     * Reports one call's answer under event: how the account was named (accountType, e.g.
     * "mobile") and the way of the call (e.g. "ticket") when given, whether it succeeded, and on
     * failure its error code and message. call is the callback the answer goes to.
     */
    public static void reportApiResponse(String event, String accountType, String way, BaseApiResponse response, AbsApiCall call) {
        try {
            JSONObject params = new JSONObject();
            if (!TextUtils.isEmpty(accountType)) {
                params.put("account_type", accountType);
            }
            if (!TextUtils.isEmpty(way)) {
                params.put("way", way);
            }
            if (response != null && !TextUtils.isEmpty(response.mRequestUrl)) {
                params.put("url", response.mRequestUrl);
            }
            boolean success = response != null && response.success;
            params.put("status", success ? "success" : "fail");
            if (response != null && !success) {
                params.put("error_code", response.error);
                params.put("fail_info", response.errorMsg == null ? "" : response.errorMsg);
                params.put("detail_error_code", response.mDetailErrorCode);
            }
            ShareUtilsKt.sendPassportEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
