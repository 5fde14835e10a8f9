// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of the password reset (with a ticket) request.
package com.bytedance.sdk.account.api.callback;

public abstract class TicketResetPasswordCallback extends BaseAccountCallback {
}
