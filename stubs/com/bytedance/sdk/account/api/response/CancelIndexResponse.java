// Stand-in for the maker's BDAccount SDK (com.bytedance.sdk.account, not served by any registry):
// the conditions of an account deletion: whether the account has a mobile, is identified, its
// audit status, the protocol version and the conditions to show.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

import java.util.List;

import org.json.JSONObject;

public class CancelIndexResponse extends BaseApiResponse {
    public JSONObject rawData;
    public boolean hasMobile;
    public boolean identified;
    public int protocol;
    public boolean auditStatus;
    public List<Conditions> conditionsList;

    public CancelIndexResponse(boolean success, int apiType) {
        super(success, apiType);
    }

    /** One condition of the deletion, as text. */
    public static class Conditions {
        public String text;
    }
}
