// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to an account deletion request.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CancelPostResponse extends BaseApiResponse {

    public CancelPostResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
