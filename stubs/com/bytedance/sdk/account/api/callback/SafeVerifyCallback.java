// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of the safety check before changing the bound mobile.
package com.bytedance.sdk.account.api.callback;

public abstract class SafeVerifyCallback extends BaseAccountCallback {
}
