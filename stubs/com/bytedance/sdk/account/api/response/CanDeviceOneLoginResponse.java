// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to whether the device's saved login can log in again.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CanDeviceOneLoginResponse extends BaseApiResponse {
    public boolean canDeviceOneLogin;

    public CanDeviceOneLoginResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
