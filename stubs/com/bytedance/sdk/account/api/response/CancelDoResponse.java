// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a confirmed account deletion.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CancelDoResponse extends BaseApiResponse {

    public CancelDoResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
