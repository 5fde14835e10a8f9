// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to the safety check before changing the bound mobile: whether it is safe, and the ticket for the next step.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class SafeVerifyResponse extends BaseApiResponse {
    public String ticket;
    public boolean safe;

    public SafeVerifyResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
