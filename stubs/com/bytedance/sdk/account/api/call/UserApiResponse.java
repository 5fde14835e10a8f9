// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the result of a login or bind call, with the signed-in user on success and, for an account
// that is being deleted, the token and details needed to cancel the deletion.
package com.bytedance.sdk.account.api.call;

import com.ss.android.account.BDAccountUserEntity;

public class UserApiResponse extends BaseApiResponse {
    public BDAccountUserEntity userInfo;
    public String mCancelToken;
    public long mCancelApplyTime;
    public long mCancelTime;
    public String mCancelAvatarUrl;
    public String mCancelNickName;
    public String mSharkTicket;
    public String notLoginTicket;
    public String verifyTicket;
    private String profileKey;

    public UserApiResponse(boolean success, int apiType) {
        super(success, apiType);
    }

    /** The key of the profile a login that needs more verification goes on with. */
    public String getProfileKey() {
        return profileKey;
    }

    public void setProfileKey(String profileKey) {
        this.profileKey = profileKey;
    }
}
