// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of getting the device's saved login info.
package com.bytedance.sdk.account.api.callback;

public abstract class LoginInfoCallback extends BaseAccountCallback {
}
