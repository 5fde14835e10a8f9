// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to changing the password.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class UpdatePwdResponse extends BaseApiResponse {

    public UpdatePwdResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
