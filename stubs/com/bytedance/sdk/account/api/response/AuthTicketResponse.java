// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the answer to an auth ticket request: the ticket, the mobile it is for and its age in seconds.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

import org.json.JSONObject;

public class AuthTicketResponse extends BaseApiResponse {
    public JSONObject rawData;
    public String ticket;
    public String mobile;
    public int ticket_age;

    public AuthTicketResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
