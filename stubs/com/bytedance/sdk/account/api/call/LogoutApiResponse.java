// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a logout request.
package com.bytedance.sdk.account.api.call;

public class LogoutApiResponse extends BaseApiResponse {

    public LogoutApiResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
