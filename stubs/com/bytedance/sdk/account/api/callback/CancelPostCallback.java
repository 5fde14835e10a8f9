// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of the requesting an account deletion.
package com.bytedance.sdk.account.api.callback;

public abstract class CancelPostCallback extends BaseAccountCallback {
}
