// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of an account info request.
package com.bytedance.sdk.account.api.callback;

public abstract class GetAccountInfoCallback extends BaseAccountCallback {
}
