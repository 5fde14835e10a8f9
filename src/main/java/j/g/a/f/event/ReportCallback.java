/*
 * Injectable hook that receives aid, bid, a session id and a JSON payload.
 */
package j.g.a.f.event;

import org.json.JSONObject;

/**
 * 用于封装上报接口 可注入
 */
public interface ReportCallback {

    void report(String aid, String bid, String sessionId, JSONObject json);
}
