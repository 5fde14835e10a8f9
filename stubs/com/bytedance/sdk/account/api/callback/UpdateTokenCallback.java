// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of a token heartbeat.
package com.bytedance.sdk.account.api.callback;

public abstract class UpdateTokenCallback extends BaseAccountCallback {
}
