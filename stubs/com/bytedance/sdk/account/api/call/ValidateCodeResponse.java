// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to a verification-code check, with the ticket the server gives for the next step.
package com.bytedance.sdk.account.api.call;

public class ValidateCodeResponse extends BaseApiResponse {
    private String ticket;

    public ValidateCodeResponse(boolean success, int apiType) {
        super(success, apiType);
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
