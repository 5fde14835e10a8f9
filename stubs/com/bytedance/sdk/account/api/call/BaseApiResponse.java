// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the result an account API call hands to its callback. The fields are filled by whoever builds
// the response; a new one is a failure with no error code.
package com.bytedance.sdk.account.api.call;

import org.json.JSONObject;

public class BaseApiResponse {
    public boolean success;
    public int apiType;
    public int error;
    public String errorMsg;
    public String logId;
    public JSONObject result;
    public int mDetailErrorCode;
    public String mDetailErrorMsg;
    public String mErrorCaptcha;
    public String mRequestUrl;
    public String secondaryDecisionConf;

    public BaseApiResponse(boolean success, int apiType) {
        this.success = success;
        this.apiType = apiType;
    }
}
