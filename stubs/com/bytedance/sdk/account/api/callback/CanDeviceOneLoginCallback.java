// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of asking whether the device's saved login can log in again.
package com.bytedance.sdk.account.api.callback;

public abstract class CanDeviceOneLoginCallback extends BaseAccountCallback {
}
