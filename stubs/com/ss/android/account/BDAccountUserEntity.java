// Stand-in for the maker's BDAccount SDK (com.ss.android.account, not served by any registry):
// the signed-in user as the account SDK describes it: user id, session expiry (milliseconds since
// the epoch; 0 when unknown), the bound mobile number and the third-party accounts bound to it
// (field OooO0OO, keyed by platform name such as "aweme_v2"). The app also knows it as
// app.auth.api.model.UserInfo.
package com.ss.android.account;

import java.util.HashMap;
import java.util.Map;

public class BDAccountUserEntity {
    private long userId;
    private long expireTime;
    public String mobile;
    public final Map<String, Object> OooO0OO = new HashMap<>();

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
