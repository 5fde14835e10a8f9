// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of the password change request.
package com.bytedance.sdk.account.api.callback;

public abstract class UpdatePwdCallback extends BaseAccountCallback {
}
