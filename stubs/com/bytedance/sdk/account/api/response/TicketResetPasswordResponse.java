// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to resetting the password with a ticket: the signed-in user, and for an account being
// logged off (error 1075) when it was applied for and takes effect, its avatar, name and cancel token.
package com.bytedance.sdk.account.api.response;

import account.info.UserInfo2;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class TicketResetPasswordResponse extends BaseApiResponse {
    public UserInfo2 userInfo;
    public long mCancelApplyTime;
    public long mCancelTime;
    public String mCancelAvatarUrl;
    public String mCancelNickName;
    public String mCancelToken;

    public TicketResetPasswordResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
