// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a token heartbeat, with the server's error name (e.g. "session_expired").
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class UpdateTokenResponse extends BaseApiResponse {
    public String errorName;

    public UpdateTokenResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
