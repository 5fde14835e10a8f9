package com.bytedance.services.apm.api;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the APM's stored monitor logs and the recent UI action records.
 */
public interface IMonitorLogManager {
    void getLegacyLog(long startTime, long endTime, String filterType, IMonitorLogQueryCallback callback);

    void deleteLegacyLogByIds(String filterType, String ids);

    List<JSONObject> getRecentUiActionRecords();
}
