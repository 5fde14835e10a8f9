/*
 * Handles carriers without one-click support. Both requests fail at once with code -2 and "not
 * support operator", then log a failure event under the carrierName field.
 */
package app.auth.carrier.task;

import account.api.job.ShareUtilsKt;
import login.core.AuthCallback;
import app.auth.login.AuthResult2;

public class UnsupportedCarrierProvider extends CarrierAuthBase {

    /**
     * Sent as the carrier name in failure events; getCarrierName does not read it.
     */
    public String carrierName;

    public UnsupportedCarrierProvider(LoginHost iLoginHost) {
        super(iLoginHost);
    }

    @Override
    public String getCarrierName() {
        return null;
    }

    @Override
    public void requestNumber(String phone, String token, int i, AuthCallback callback) {
        if (callback != null) {
            AuthResult2 authResult = new AuthResult2();
            authResult.scene = i;
            authResult.type = 1;
            authResult.errorCode = "-2";
            authResult.errorDetail = "not support operator";
            callback.onAuthResult(authResult);
        }
        this.reportUnsupported("one_click_number_request_response", phone, token, i, callback);
    }

    @Override
    public void requestLoginToken(int i, AuthCallback callback) {
        if (callback != null) {
            AuthResult2 authResult = new AuthResult2();
            authResult.type = 2;
            authResult.errorCode = "-2";
            authResult.errorDetail = "not support operator";
            callback.onAuthResult(authResult);
        }
        // Token failures log empty strings for phone and token.
        this.reportUnsupported("one_click_login_token_response", "", "", i, callback);
    }

    public final void reportUnsupported(String eventName, String phone, String token, int i, AuthCallback callback) {
        this.reportEvent(eventName, ShareUtilsKt.buildCarrierResultJson(this.getContext(), false, "-2", "not support operator", 0L, null, this.carrierName, phone, token, i, callback));
    }
}
