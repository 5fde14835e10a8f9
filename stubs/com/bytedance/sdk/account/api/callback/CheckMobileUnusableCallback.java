// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of checking whether a mobile number can no longer be used.
package com.bytedance.sdk.account.api.callback;

public abstract class CheckMobileUnusableCallback extends BaseAccountCallback {
}
