// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the Douyin app's answer to a request
// (type 4: share to the feed, 6: share to a contact), read from the intent it returns with.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_TYPE = "_aweme_open_sdk_params_type";
    public static final String KEY_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    public static final String KEY_ERROR_MSG = "_aweme_open_sdk_params_error_msg";

    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public int getType() {
        return extras == null ? 0 : extras.getInt(KEY_TYPE);
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /** The answer the extras of a returned intent hold, or null when they hold none. */
    public static BaseResp fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_TYPE)) {
            return null;
        }
        BaseResp resp = new BaseResp();
        resp.extras = bundle;
        resp.errorCode = bundle.getInt(KEY_ERROR_CODE);
        resp.errorMsg = bundle.getString(KEY_ERROR_MSG);
        return resp;
    }
}
