/*
 * Records timing points and diagnostic details for one request and serializes them into a single
 * JSON string. Callers fill the public fields as the request moves through its stages.
 * toJsonString then nests the output of baseToJson, callbackToJson and interceptorToJson, and adds
 * device model data when fallback was set. baseToJson turns start and end pairs into durations
 * through putInterval, and once one interval is invalid, every later one is written as -1. JSON
 * errors are printed and swallowed, so serialization returns whatever was built before the
 * failure.
 */
package net.jalvovia.client;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTrace {
    /**
     * Retrofit's proxy sets this from System.currentTimeMillis, while the loadServiceMethod pair
     * below uses SystemClock.uptimeMillis, so the two clocks must not be mixed in one interval.
     */
    public long createRetrofitTime;
    public long loadServiceMethodStartTime;
    public long loadServiceMethodEndTime;
    public long appRequestStartTime;
    public long callExecuteStartTime;
    public long beforeAllInterceptTime;
    public long callServerInterceptTime;
    public long delayWait;

    public long enqueueTime;
    public long executeTime;
    public long callStartTime;
    public long executeCallStartTime;
    public long executeCallEndTime;
    public long requestParseStartTime;
    public long requestParseEndTime;
    public long responseParseStartTime;
    public long responseParseEndTime;

    public long reportTime;

    /**
     * -1 means no fallback. Any other value adds the device model block in toJsonString and is
     * written as is under base.
     */
    public int fallback = -1;
    public String fallbackMessage = "";
    public List<JSONObject> connectionAttempts;
    public boolean concurrent;

    //interceptor timings
    public Map<String,Long> requestTimings = new HashMap<>();
    public Map<String,Long> responseTimings = new HashMap<>();

    //callback timings
    public long filterUrl = -1L;
    public long addCommonParam = -1L;
    public long requestVerify = -1L;
    public long encryptRequest = -1L;
    public long genReqTicket = -1L;
    public long checkReqTicket = -1L;
    public long preCdnVerify = -1L;
    public long postCdnVerify = -1L;
    public long addClientKey = -1L;
    public long updateClientKey = -1L;
    public long commandListener = -1L;
    public long filterDupQuery = -1L;
    public long queryFilter = -1L;

    public Map<String,Long> extraTimings = new HashMap<>();

    public String transactionId;
    public String melverenVersion = "";

    /**
     * A ConcurrentHashMap, so putting entries from other threads while baseToJson iterates does
     * not throw ConcurrentModificationException.
     */
    public Map<String,Long> injectInterceptorTimes = new ConcurrentHashMap<>();

    public JSONArray actionInfo;

    /**
     * Writes the raw timestamps first and then the derived durations. A JSONException in the first
     * block skips the remaining raw fields, but the intervals are still added. An enqueueTime
     * above zero picks the enqueue wait; otherwise the wait is measured from executeTime. Example:
     * loadServiceMethod from 100 to 130 gives 30, but executeCall from 200 to 150 gives -1, and
     * requestParse and responseParse then become -1 too.
     */
    public final JSONObject baseToJson() {
        JSONObject base = new JSONObject();
        try {
            base.put("fallback", fallback);
            if (!TextUtils.isEmpty(fallbackMessage)) {
                base.put("fallbackMessage", fallbackMessage);
            }
            base.put("createRetrofitTime", createRetrofitTime);
            base.put("appRequestStartTime", appRequestStartTime);
            base.put("beforeAllInterceptTime", beforeAllInterceptTime);
            base.put("callServerInterceptTime", callServerInterceptTime);
            base.put("callExecuteStartTime", callExecuteStartTime);
            base.put("reportTime", reportTime);
            base.put("delayWait",delayWait);

            JSONObject injectTime = new JSONObject();
            // A failure here stops copying the remaining entries, but the partial object is still
            // stored.
            try {
                for (Map.Entry<String, Long> entry: injectInterceptorTimes.entrySet()) {
                    injectTime.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            base.put("injectInterceptorTime", injectTime);

            if (!TextUtils.isEmpty(transactionId)) {
                base.put("transactionId", transactionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean complete = true;
        complete = putInterval(base, "loadServiceMethod",
                loadServiceMethodStartTime, loadServiceMethodEndTime, complete);
        if (enqueueTime > 0) {
            complete = putInterval(base, "enqueueWait", enqueueTime, callStartTime, complete);
        } else {
            complete = putInterval(base, "executeWait", executeTime, callStartTime, complete);
        }
        complete = putInterval(base, "executeCall", executeCallStartTime, executeCallEndTime, complete);
        complete = putInterval(base, "requestParse", requestParseStartTime, requestParseEndTime, complete);
        putInterval(base, "responseParse", responseParseStartTime, responseParseEndTime, complete);
        return base;
    }

    public final JSONObject callbackToJson() {
        JSONObject callbackJson = new JSONObject();
        try {
            callbackJson.put("filterUrl", filterUrl);
            callbackJson.put("addCommonParam", addCommonParam);
            callbackJson.put("requestVerify", requestVerify);
            callbackJson.put("encryptRequest", encryptRequest);
            callbackJson.put("genReqTicket", genReqTicket);
            callbackJson.put("checkReqTicket", checkReqTicket);
            callbackJson.put("preCdnVerify", preCdnVerify);
            callbackJson.put("postCdnVerify", postCdnVerify);
            callbackJson.put("addClientKey", addClientKey);
            callbackJson.put("updateClientKey", updateClientKey);
            callbackJson.put("commandListener", commandListener);
            callbackJson.put("filterDupQuery", filterDupQuery);
            callbackJson.put("queryFilter", queryFilter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackJson;
    }

    /**
     * Each map is written only when it is non-empty, so the result may have neither a request nor
     * a response key.
     */
    public final JSONObject interceptorToJson() {
        JSONObject interceptorJsonObject = new JSONObject();
        try {
            if (!requestTimings.isEmpty()) {
                JSONObject requestJson = new JSONObject();
                for (Map.Entry<String, Long> entry : requestTimings.entrySet()) {
                    requestJson.put(entry.getKey(), entry.getValue());
                }
                interceptorJsonObject.put("request", requestJson);
            }
            if (!responseTimings.isEmpty()) {
                JSONObject responseJson = new JSONObject();
                for (Map.Entry<String, Long> entry : responseTimings.entrySet()) {
                    responseJson.put(entry.getKey(), entry.getValue());
                }
                interceptorJsonObject.put("response", responseJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interceptorJsonObject;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // Device data is Build.MODEL plus the supported ABI list as text, or an empty string
            // when no ABIs are reported.
            if (fallback != -1) {
                JSONObject modelArgs = new JSONObject();
                try {
                    modelArgs.put("model", Build.MODEL);
                    String abis = "";
                    if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                        abis = Arrays.asList(Build.SUPPORTED_ABIS).toString();
                    }
                    modelArgs.put("abis", abis);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                json.put("model",modelArgs);
            }
            // Omitted when null or empty; the same JSONObject instances are added to the array.
            if (this.connectionAttempts != null && !this.connectionAttempts.isEmpty()) {
                JSONArray connectionAttemptArray = new JSONArray();
                for (JSONObject attempt : this.connectionAttempts) {
                    connectionAttemptArray.put(attempt);
                }
                json.put("connectionAttempts", connectionAttemptArray);
            }

            json.put("concurrent", concurrent);

            // The three sections are rebuilt on every call, so calling this again after more
            // fields are set gives updated output.
            json.put("base", baseToJson());

            json.put("callback", callbackToJson());

            json.put("interceptor", interceptorToJson());

            json.put("melverenVersion", melverenVersion);

            if (actionInfo != null) {
                json.put("actionInfo", actionInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // Puts end - start under name while all earlier intervals were valid; otherwise puts -1.
    public final boolean putInterval(JSONObject base, String name, long start, long end, boolean complete) {
        // Returns true only when a duration was written. A JSONException also returns false, which
        // marks the chain incomplete. Equal start and end give 0 and count as valid.
        try {
            if (!complete || start > end) {
                base.put(name, -1);
            } else {
                base.put(name, end - start);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
