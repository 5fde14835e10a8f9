package lib.monitor.apm.sdk.host;

import android.content.Context;

import lib.monitor.apm.sdk.core.network.log.DefaultLogDelegate;
import lib.monitor.apm.sdk.core.network.log.Logger2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delayed start of one SDK monitor, run on the monitor's task handler: builds the report header
 * from the host's header info, its aid and the provider's common parameters and session id, and
 * hands it to the host.
 */
public class ActivityCallback implements Runnable {
    private final SdkMonitorHost monitor;
    private final Context context;
    private final JSONObject headerInfo;
    private final SdkMonitorHost.CommonParamsProvider commonParamsProvider;

    public ActivityCallback(SdkMonitorHost monitor, Context context, JSONObject headerInfo,
                            SdkMonitorHost.CommonParamsProvider commonParamsProvider) {
        this.monitor = monitor;
        this.context = context;
        this.headerInfo = headerInfo;
        this.commonParamsProvider = commonParamsProvider;
    }

    @Override
    public void run() {
        JSONObject header = new JSONObject();
        try {
            if (headerInfo != null) {
                header = new JSONObject(headerInfo.toString());
            }
            header.put("aid", monitor.aid);
            if (commonParamsProvider != null) {
                Map<String, String> params = commonParamsProvider.getCommonParams();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        header.put(entry.getKey(), entry.getValue());
                    }
                }
                String sessionId = commonParamsProvider.getSessionId();
                if (sessionId != null) {
                    header.put("session_id", sessionId);
                }
            }
        } catch (JSONException e) {
            DefaultLogDelegate log = Logger2.delegate;
            if (log != null) {
                log.e("SDKMonitor", "header build failed for aid " + monitor.aid + ": " + e);
            }
        }
        monitor.header = header;
        DefaultLogDelegate log = Logger2.delegate;
        if (log != null) {
            log.d("SDKMonitor", "monitor " + monitor.aid + " started, header " + header);
        }
    }
}
