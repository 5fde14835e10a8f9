/*
 * A runnable that stamps a caller's exception JSON with the current time, process details, log
 * type and app launch start time, then reports it as a monitorExceptionLog entry. A null json
 * reports nothing.
 */
package j.g.monitor;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionLogTask implements Runnable {
    public final JSONObject json;
    public final String logType;

    @Override
    public void run() {
        JSONObject jsonObject = json;
        // The clock is read once, so timestamp and crash_time always match.
        long currentTimeMillis = System.currentTimeMillis();
        if (jsonObject != null) {
            try {
                jsonObject.put("timestamp", currentTimeMillis);
                jsonObject.put("crash_time", currentTimeMillis);
                jsonObject.put("is_main_process", ApmConfig.isMainProcess());
                jsonObject.put("process_name", ApmConfig.getProcessName());
                jsonObject.put("log_type", logType);
                // Takes the earlier of the two times and treats 0 as unset. For example,
                // minTimestamp 1000 with first-seen 1500 gives 1000, while minTimestamp 2000 or 0
                // gives 1500.
                if (ApmConfig.minTimestamp > ApmConfig.getFirstSeenTime() || ApmConfig.minTimestamp == 0) {
                    jsonObject.put("app_launch_start_time", ApmConfig.getFirstSeenTime());
                } else {
                    jsonObject.put("app_launch_start_time", ApmConfig.minTimestamp);
                }
            } catch (JSONException e) {
            }
        }
        if (jsonObject != null) {
            ApmReporter.log("monitorExceptionLog", jsonObject.toString());
        }
    }

    public ExceptionLogTask(String type, JSONObject jsonObject) {
        this.logType = type;
        this.json = jsonObject;
    }
}
