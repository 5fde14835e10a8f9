// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to whether a mobile account has a password.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class MobileHasSetPasswordResponse extends BaseApiResponse {
    public boolean hasSet;

    public MobileHasSetPasswordResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
