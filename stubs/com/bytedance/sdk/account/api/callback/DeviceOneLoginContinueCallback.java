// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of the request that continues a device one-login.
package com.bytedance.sdk.account.api.callback;

public abstract class DeviceOneLoginContinueCallback extends BaseAccountCallback {
}
