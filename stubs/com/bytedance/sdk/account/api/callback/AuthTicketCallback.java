// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the callback of getting an auth ticket.
package com.bytedance.sdk.account.api.callback;

public abstract class AuthTicketCallback extends BaseAccountCallback {
}
