// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to checking a verification code: the ticket that proves it.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CheckCodeResponse extends BaseApiResponse {
    public String ticket;

    public CheckCodeResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
