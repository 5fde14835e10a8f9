// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to whether quick login with the video app is possible.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CanAwemeQuickLoginResponse extends BaseApiResponse {
    public boolean canAwemeQuickLogin;

    public CanAwemeQuickLoginResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
