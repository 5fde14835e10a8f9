package app.account.response;

import android.os.Bundle;

import account.info.UserInfo2;

/**
 * Result fields shared by the auth calls, on top of those from ApiError.
 */
public class AuthResultData extends ApiError {
    public UserInfo2 userInfo;
    public String detailErrorMsg;
    public String enterFrom;
    public String enterMethod;

    public AuthResultData() {
        // the Bundle is created but not kept
        new Bundle();
    }
}
