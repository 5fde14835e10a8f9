/*
 * A runnable that tags a caller's JSON with its log type and reports it as a monitorCommonLog
 * entry.
 */
package j.g.monitor;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonLogTask implements Runnable {
    public final boolean flag;
    public final JSONObject json;
    public final String logType;

    @Override
    public void run() {
        JSONObject jsonObject = json;
        if (jsonObject != null) {
            try {
                // Mutates the caller's object in place. If put throws, the entry is still reported
                // without the tag, and a null json sends nothing.
                jsonObject.put("log_type", logType);
            } catch (JSONException e) {
            }
        }
        if (jsonObject != null) {
            ApmReporter.log("monitorCommonLog", jsonObject.toString());
        }
    }

    public CommonLogTask(String type, JSONObject jsonObject, boolean z) {
        this.logType = type;
        this.json = jsonObject;
        this.flag = z;
    }
}
