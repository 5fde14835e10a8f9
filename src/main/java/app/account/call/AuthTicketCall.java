/*
 * Fetches an auth ticket. onSuccess parses ticket, mobile and ticket_age into an
 * AuthTicketResponse and keeps it in the response field. buildResponse turns that stored object,
 * or a fresh one, into the result and adds failure details from the ApiState. processResponse
 * reports the result under passport_auth_get_ticket.
 */
package app.account.call;

import android.content.Context;

import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.callback.AuthTicketCallback;
import com.bytedance.sdk.account.api.response.AuthTicketResponse;

import account.api.job.AccountApiJob;
import account.api.job.ShareUtilsKt;
import login.flow.request.ApiRequest;
import login.flow.request.ApiState;

import org.json.JSONObject;

public class AuthTicketCall extends AccountApiJob {

    /**
     * Set only by onSuccess and left null after an error, so buildResponse then builds a fresh
     * response.
     */
    public AuthTicketResponse response;

    public AuthTicketCall(Context context, ApiRequest apiRequest,
                          AuthTicketCallback callback) {
        super(context, apiRequest, callback);
    }

    @Override
    public BaseApiResponse buildResponse(boolean success, ApiState state) {

        AuthTicketResponse resp = null;
        if (response != null) {
            resp = response;
            // The stored object was created with success true, so the flag passed in overrides it.
            resp.success = success;
        } else {
            resp = new AuthTicketResponse(success, 10013);
        }
        if (!success) {
            resp.error = state.errorCode;
            // errorMsg is taken from state.token.
            resp.errorMsg = state.token;
        }
        return resp;
    }


    @Override
    public void processResponse(BaseApiResponse resp) {
        AuthTicketResponse result = (AuthTicketResponse) resp;
        ShareUtilsKt.reportApiResponse("passport_auth_get_ticket", null, null, result, apiCall);
    }


    @Override
    public void onSuccess(JSONObject response, JSONObject data) throws Exception {
        AuthTicketResponse resp = new AuthTicketResponse(true, 10013);
        this.response = resp;
        resp.rawData = data;
        // If data is null, the first opt call throws and the exception is logged. The response
        // then keeps its default ticket fields, with rawData null.
        try {
            resp.ticket = data.optString("ticket");
            resp.mobile = data.optString("mobile");
            resp.ticket_age = data.optInt("ticket_age");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so after an error buildResponse falls back to a new response.
     */
    @Override
    public void onError(JSONObject response, JSONObject data) {

    }
}
