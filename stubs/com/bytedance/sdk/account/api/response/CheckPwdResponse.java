// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a password check (a captcha may be asked for in mErrorCaptcha).
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CheckPwdResponse extends BaseApiResponse {

    public CheckPwdResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
