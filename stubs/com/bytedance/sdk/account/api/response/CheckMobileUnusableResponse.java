// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to whether a mobile number can no longer be used, whether it is verified, whether
// its carrier supports one-key login, and the ticket for the next step.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class CheckMobileUnusableResponse extends BaseApiResponse {
    private boolean unusable;
    private boolean verified;
    private boolean mnoSupport;
    private String ticket;

    public CheckMobileUnusableResponse(boolean success, int apiType) {
        super(success, apiType);
    }

    public void setUnusable(boolean unusable) {
        this.unusable = unusable;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setMnoSupport(boolean mnoSupport) {
        this.mnoSupport = mnoSupport;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
