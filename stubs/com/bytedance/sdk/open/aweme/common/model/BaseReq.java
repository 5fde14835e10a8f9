// Stand-in for the Douyin open SDK (the maker's, not served by any registry): a request the Douyin app sends to
// this app's entry activity.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public class BaseReq {
    public Bundle extras;

    public int getType() {
        return extras == null ? 0 : extras.getInt(BaseResp.KEY_TYPE);
    }
}
