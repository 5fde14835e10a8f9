// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the callback of a login with a carrier ticket.
package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

import login.flow.ApiCallback;

public abstract class LoginByTicketCallback extends ApiCallback<BaseApiResponse> {
}
