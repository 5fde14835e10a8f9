/*
 * Each callback instance carries one request tag and a start time. Whichever of success or failure
 * fires calls notifyUrlCheckDone with the outcome, a code, a label, the tag and the elapsed
 * milliseconds.
 */
package j.g.d0.b.cloud;

import app.net.probe.WebViewLogger;
import app.net.probe.http.HttpResponse2;
import webview.adblock.WebViewLoadContext;

import org.json.JSONObject;

/**
 * Reports the result of one URL check to the web kernel, with the time from construction to the
 * response.
 */
public class CloudResponseCallback implements HttpResponse2.Listener{
    public long startTime;
    public long responseTime;
    /**
     * Passed back unchanged so the kernel can match the result to its request.
     */
    public long requestTag = -1;

    public CloudResponseCallback(long tag){
        this.requestTag = tag;
        this.startTime = System.currentTimeMillis();
        this.responseTime = this.startTime;
    }

    @Override
    public void onSuccess(HttpResponse2 httpResponse2) {
        responseTime = System.currentTimeMillis();
        // Defaults when the JSON lacks fields. A parse failure leaves any code already read; for
        // example, {"code":0} with no "data" object reports code 0 and label "error".
        int code = -2;
        String security_label = "";
        try {
            String response = new String(httpResponse2.body);
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.optInt("code", -2);
            JSONObject data = (JSONObject) jsonObject.get("data");
            security_label = data.optString("label", "");
        } catch (Exception e) {
            security_label = "error";
            WebViewLogger.logInfo("cloudservice", "onSuccess, get response json error");
        }
        WebViewLoadContext.notifyUrlCheckDone(true, code, security_label, requestTag, responseTime - startTime, "");
    }

    @Override
    public void onFailure(HttpResponse2 httpResponse2) {
        responseTime = System.currentTimeMillis();
        // Used unless the body carries its own code. The label is always "timeout", even when the
        // body parses.
        int code = 1005;
        WebViewLogger.logInfo("cloudservice", "onFail");
        String security_label = "timeout";
        try {
            String response = new String(httpResponse2.body);
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.optInt("code", code);
        } catch (Exception e) {
            WebViewLogger.logInfo("cloudservice", "onSuccess, get response json error");
        }
        WebViewLoadContext.notifyUrlCheckDone(false, code, security_label, requestTag, responseTime - startTime, "");
    }
}
