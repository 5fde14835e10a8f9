// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the signed-in session of this device.
package com.bytedance.sdk.account.api;

public interface IBDAccount {
    boolean isLogin();

    /**
     * Drops the stored session; expired tells whether the server ended it.
     */
    void invalidateSession(boolean expired);
}
