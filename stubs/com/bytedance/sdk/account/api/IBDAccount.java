// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the signed-in session of this device.
package com.bytedance.sdk.account.api;

public interface IBDAccount {
    boolean isLogin();

    /**
     * Drops the stored session; expired tells whether the server ended it.
     */
    void invalidateSession(boolean expired);

    /** The signed-in user's screen name, or null when nobody is signed in. */
    String getUserName();

    /** The signed-in user's avatar URL, or null. */
    String getAvatarUrl();

    /** The signed-in user's encrypted (sec) user id, or null. */
    String getSecUserId();

    /** The session key of the signed-in session, or null. */
    String getSessionKey();
}
