// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the answer to a login with a carrier ticket: the signed-in user, and for an account
// being logged off (error 1075) its cancel token, apply/cancel times, avatar and name; the sms code key of a login that must go on
// with a code, and the raw answer.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.ss.android.account.BDAccountUserEntity;

import org.json.JSONObject;

public class LoginByTicketResponse extends BaseApiResponse {
    public BDAccountUserEntity userInfo;
    public String mCancelToken;
    public long mCancelApplyTime;
    public long mCancelTime;
    public String mCancelAvatarUrl;
    public String mCancelNickName;
    public String mSmsCodeKey;
    public JSONObject rawData;

    public LoginByTicketResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
