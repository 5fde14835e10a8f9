/*
 * Reports SDK-internal errors to a collect endpoint. reportException posts a task to
 * LoadCompleteCallback.instance that builds a JSON payload of one exception event plus a header
 * copied from ApmNetwork. It hands that payload to sendReport, which encodes the body, appends
 * common query params and posts through ApmNetwork.postRequest. Failures at every stage are
 * swallowed.
 */
package apm.log;

import android.content.Context;

import app.download.PrivateApiManager;
import app.util.CommonUtils;
import apm.io.ClickContainer;
import apm.network.ApmNetwork;
import apm.task.LoadCompleteCallback;
import apm.util.UrlUtils;
import app.handler.PushUtils;
import net.NetworkStatus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionReporter {
    public static AtomicInteger reportCount = new AtomicInteger(0);
    public static boolean enabled = true;
    public static String reportUrl = "https://apm-collector.example/monitor/collect/c/exception";

    // At most three exceptions are reported per process.
    public static void reportException(final String tag, final String message, final Throwable throwable) {
        if (!enabled || reportCount.get() >= 3) {
            return;
        }
        // The first check is a cheap early exit, and incrementAndGet then claims a slot
        // atomically. If two threads both read 2, one gets 3 and proceeds while the other gets 4
        // and returns.
        if (reportCount.incrementAndGet() > 3) {
            return;
        }
        LoadCompleteCallback.instance.post(new Runnable() {
            @Override
            public void run() {
                Throwable wrapped = new MonitorException(
                        CommonUtils.concatFour("tag=", tag, " message=", message), throwable);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("event_type", "exception");
                    jsonObject.put("timestamp", System.currentTimeMillis());
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    // printStackTrace already prints the Caused by chain, so the cause and its own
                    // cause appear again as separate full traces.
                    wrapped.printStackTrace(printWriter);
                    Throwable cause = wrapped.getCause();
                    if (cause != null) {
                        cause.printStackTrace(printWriter);
                        Throwable cause2 = cause.getCause();
                        if (cause2 != null) {
                            cause2.printStackTrace(printWriter);
                        }
                    }

                    String stackTrace = stringWriter.toString();
                    printWriter.close();
                    jsonObject.put("stack", stackTrace);
                    jsonObject.put("exception_type", 1);
                    jsonObject.put("message", tag + "_" + message);

                    JSONObject filter = new JSONObject();
                    filter.put("apm_sdk", "apm6_error");
                    jsonObject.put("filters", filter);

                    JSONObject reportJson = new JSONObject();
                    JSONArray jsonDataArray = new JSONArray();
                    jsonDataArray.put(jsonObject);
                    reportJson.put("data", jsonDataArray);
                    // Any throw while building the payload is caught below and nothing is sent,
                    // yet the slot counted above stays used.
                    JSONObject jsonHeader = PushUtils.copyJson(ApmNetwork.getAnyHeader());
                    jsonHeader.put("aid", "YOUR_APP_ID");
                    reportJson.put("header", jsonHeader);

                    Context context = ApmNetwork.appContext;
                    sendReport(reportUrl, reportJson.toString().getBytes());

                } catch (Throwable ignored) {
                    Context context = ApmNetwork.appContext;
                }
            }
        });

    }

    public static void sendReport(final String url, final byte[] data) {
        final Context context = ApmNetwork.appContext;
        // Sending proceeds when the private-API config is disabled or the network is available.
        // Null or empty data is dropped.
        boolean canReport = !PrivateApiManager.config.enabled || NetworkStatus.isNetworkAvailable(context);
        if (!canReport) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        try {
            Map<String, String> headers = new HashMap<>();
            // headers starts empty and goes through encodeBody before becoming the request
            // headers, so any entries it adds are sent.
            byte[] encoded = ClickContainer.encodeBody(data, headers);

            // The params are copied so that adding aid leaves the shared map from getCommonParams
            // unchanged.
            Map<String, String> params = new HashMap<>(ApmNetwork.getCommonParams());
            params.put("aid", "YOUR_APP_ID");

            String postUrl = UrlUtils.appendParams(url, params);
            ApmNetwork.postRequest(postUrl, headers, encoded);
        } catch (Throwable ignored) {
        }
    }
}
