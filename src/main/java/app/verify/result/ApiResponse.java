/*
 * Turns one server reply or one local failure into a single result object that callers inspect
 * through public fields. Every constructor first copies the ticket from the shared
 * BytedCertManager config, when that config is set. The raw-body constructor parses the JSON
 * envelope and marks success only when status_code is 0. Apart from the parsed-reply constructor,
 * each one fills a fixed error pair from ErrorCodes or the caller's values. The detail code and
 * message equal the top-level ones except in the (int, String) constructor, where they carry the
 * caller's specific values.
 */
package app.verify.result;

import android.text.TextUtils;
import android.util.Pair;

import app.auth.upload.BytedCertManager;
import app.constants.ErrorCodes;
import app.photo.model.AuthConfig;

import org.json.JSONObject;

public class ApiResponse {
    public RawResponse rawResponse;
    public boolean success;
    public int errorCode;
    /**
     * Starts as an empty string, so the (boolean, JSONObject) constructor leaves it non-null while
     * the detail fields stay null.
     */
    public String errorMsg = "";
    public int detailErrorCode;
    public String detailErrorMsg;
    public String logId;
    public JSONObject jsonBody;
    public JSONObject jsonData;
    public String ticket;


    /**
     * For example, a body of {"status_code":0,"data":{...}} gives success true with jsonData set
     * to the data object, while status_code 5 gives errorCode 5 and success false. A null or empty
     * body skips parsing and leaves errorCode 0 with success false.
     */
    public ApiResponse(RawResponse rawResponse) {
        this.rawResponse = rawResponse;
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        if (certInfo != null) {
            this.ticket = certInfo.ticket;
        }
        String body = rawResponse.body;
        try {
            if (!TextUtils.isEmpty(body)) {
                jsonBody = new JSONObject(body);
                // optInt returns 0 when status_code is absent, so a JSON body without it counts as
                // success.
                errorCode = jsonBody.optInt("status_code");
                errorMsg = jsonBody.optString("description");
                jsonData = jsonBody.optJSONObject("data");
                logId = jsonBody.optString("log_id");
                if (errorCode == 0) {
                    this.success = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body that is not valid JSON ends here with the 3001 pair, success false and
            // jsonBody still null.
            errorCode = ErrorCodes.NETWORK_ERROR_3001.first;
            errorMsg = ErrorCodes.NETWORK_ERROR_3001.second;
        }

        // The copy runs after the try block, so the detail fields hold either the parsed values or
        // the 3001 fallback.
        detailErrorCode = errorCode;
        detailErrorMsg = errorMsg;

    }


    public ApiResponse(boolean success, JSONObject jsonData) {
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        if (certInfo != null) {
            this.ticket = certInfo.ticket;
        }
        this.success = success;
        this.jsonData = jsonData;
    }

    public ApiResponse(int errorCode, String errorMsg) {
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        if (certInfo != null) {
            this.ticket = certInfo.ticket;
        }
        // The top-level fields always get the generic 1000 pair, while the caller's code and
        // message are kept only in the detail fields.
        this.errorCode = ErrorCodes.NETWORK_ERROR_1000.first;
        this.errorMsg = ErrorCodes.NETWORK_ERROR_1000.second;
        this.detailErrorCode = errorCode;
        this.detailErrorMsg = errorMsg;
    }

    public ApiResponse(Pair<Integer, String> errUnit) {
        AuthConfig certInfo = BytedCertManager.Holder.INSTANCE.certInfo;
        if (certInfo != null) {
            this.ticket = certInfo.ticket;
        }
        // A null pair falls back to the 1001 pair.
        if (errUnit == null) {
            this.errorCode = ErrorCodes.NETWORK_ERROR_1001.first;
            this.errorMsg = ErrorCodes.NETWORK_ERROR_1001.second;
        } else {
            this.errorCode = errUnit.first;
            this.errorMsg = errUnit.second;
        }

        this.detailErrorCode = errorCode;
        this.detailErrorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "BDResponse{bcResponse=" + rawResponse + ", success=" + success + ", errorCode=" + errorCode + ", errorMsg=\'" + errorMsg + '\'' + ", detailErrorCode=" + detailErrorCode + ", detailErrorMsg=\'" + detailErrorMsg + '\'' + ", logId=\'" + logId + '\'' + ", jsonBody=" + jsonBody + ", jsonData=" + jsonData + ", ticket=\'" + ticket + '\'' + '}';
    }
}
