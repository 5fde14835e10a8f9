/*
 * Handles the result of a token update call for one stored session token. Success needs no further
 * action. An error named session_expired, in any letter case, logs that session out through
 * TokenBeatManager when TokenHeaderUtil.enabled is set. Any other error, or a null response, is
 * reported under tt_token_beat.
 */
package account.api.job;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.UpdateTokenCallback;
import com.bytedance.sdk.account.api.response.UpdateTokenResponse;

import account.token.ErrorLogger;
import account.token.TokenBeatManager;
import account.token.TokenHeaderUtil;

public class TokenUpdateCallback extends UpdateTokenCallback {

    public final String sessionToken;

    public TokenUpdateCallback(AccountSdkProvider accountSdkProvider, String sessionToken) {
       this.sessionToken = sessionToken;
    }

    @Override
    public void onSuccess(BaseApiResponse baseApiResponse) {
        UpdateTokenResponse response = (UpdateTokenResponse)baseApiResponse;
    }

    @Override
    public void onError(BaseApiResponse apiResponse, int error) {
        UpdateTokenResponse updateTokenResponse = (UpdateTokenResponse)apiResponse;
        if (updateTokenResponse != null
                && ("session_expired".equalsIgnoreCase(updateTokenResponse.errorName))){
            String session = sessionToken;
            // When the flag is off, an expired session is neither logged out nor reported.
            if (TokenHeaderUtil.enabled) {
                TokenBeatManager.instance.logoutExpired(session,null,true,true,null);
            }

        }else {
            // A null response falls back to an empty string for the message.
            ErrorLogger.reportErrorCode("tt_token_beat",null,error,
                    updateTokenResponse != null ? updateTokenResponse.errorMsg : "");
        }
    }
}
