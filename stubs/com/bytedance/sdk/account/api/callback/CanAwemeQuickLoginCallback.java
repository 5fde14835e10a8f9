// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of asking whether quick login with the video app is possible.
package com.bytedance.sdk.account.api.callback;

public abstract class CanAwemeQuickLoginCallback extends BaseAccountCallback {
}
