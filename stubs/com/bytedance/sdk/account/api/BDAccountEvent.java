// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// a change of the account state (login, logout, session expired) told to the account listeners.
package com.bytedance.sdk.account.api;

public class BDAccountEvent {
    public int type;
    public boolean success;

    public BDAccountEvent(int type, boolean success) {
        this.type = type;
        this.success = success;
    }
}
