// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): a room member:
// user id and an extra string.
package com.ss.bytertc.engine;

public class UserInfo {

    public final String uid;
    public final String extraInfo;

    public UserInfo(String uid, String extraInfo) {
        this.uid = uid;
        this.extraInfo = extraInfo;
    }

    public static UserInfo create(String uid, String extraInfo) {
        return new UserInfo(uid, extraInfo);
    }

    public String getUid() {
        return uid;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
