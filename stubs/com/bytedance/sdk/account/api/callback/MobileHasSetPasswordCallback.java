// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of asking whether a mobile account has a password.
package com.bytedance.sdk.account.api.callback;

public abstract class MobileHasSetPasswordCallback extends BaseAccountCallback {
}
