/*
 * Takes every pending record from an ExceptionReporter, wraps their JSON values in one object with
 * "data" and "header" keys, and hands it to postData.
 */
package app.log.exception;

import j.g.monitor.ApmConfig;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionUploadTask implements Runnable {
    public final ExceptionReporter reporter;

    public ExceptionUploadTask(ExceptionReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        try {
            LinkedList<NameValuePair> pendingList = new LinkedList<>();
            // The snapshot and reset happen under ExceptionReporter.lock, as in saveException, so
            // records added during the upload go to the next batch.
            synchronized (ExceptionReporter.lock) {
                pendingList.addAll(reporter.pendingRecords);
                reporter.pendingRecords.clear();
                reporter.pendingCount = 0;
            }
            if (pendingList.isEmpty()) {
                return;
            }

            JSONObject jsonData = new JSONObject();
            JSONArray array = new JSONArray();
            while (!pendingList.isEmpty()) {
                NameValuePair record = pendingList.poll();
                if (record != null) {
                    // Each value must be a JSON object; if one fails to parse, the catch drops the
                    // whole batch, which is already gone from pendingRecords.
                    JSONObject jsonObject = new JSONObject(record.value);
                    array.put(jsonObject);
                }
            }
            jsonData.put("data", array);
            if (reporter.header == null) {
                reporter.header = ApmConfig.extraInfo;
            }
            jsonData.put("header", reporter.header);
            reporter.postData(ExceptionReporter.uploadUrl, jsonData.toString());
        } catch (Throwable thr) {
            // ignored
        }

    }
}
