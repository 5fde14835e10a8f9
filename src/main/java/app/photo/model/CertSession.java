package app.photo.model;

import org.json.JSONObject;

import app.verify.result.ApiResponse;

/** One certification session as the sdk_init response opened it. */
public class CertSession {
    /** The web page the flow starts on; empty when the flow runs natively. */
    public String entryPageAddress;
    public String ticket;
    public boolean useSystemV2;
    public String logId;

    public CertSession(ApiResponse response) {
        JSONObject data = response != null ? response.jsonData : null;
        if (data != null) {
            entryPageAddress = data.optString("entry_page_address");
            ticket = data.optString("ticket");
            useSystemV2 = data.optBoolean("use_system_v2");
        }
        if (response != null) {
            logId = response.logId;
            if (ticket == null || ticket.isEmpty()) {
                ticket = response.ticket;
            }
        }
    }
}
