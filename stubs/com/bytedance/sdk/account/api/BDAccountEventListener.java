// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// told every change of the account state.
package com.bytedance.sdk.account.api;

public interface BDAccountEventListener {
    void onReceiveAccountEvent(BDAccountEvent event);
}
