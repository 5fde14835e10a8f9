// Stand-in for the maker's account service API: the listener type of an account refresh; no
// caller in the app invokes a member of it.
package com.bytedance.services.account.api;

public interface OnAccountRefreshListener {
}
