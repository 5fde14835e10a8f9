/*
 * Implements the monitor log manager by serving recent UI action records held by the
 * ActionRecordCenter singleton.
 */
package com.bytedance.apm.impl;

import com.bytedance.services.apm.api.IMonitorLogManager;
import com.bytedance.services.apm.api.IMonitorLogQueryCallback;

import lib.sdk.apm.monitor.action.ActionRecordCenter;

import java.util.List;

import org.json.JSONObject;

public class MonitorLogManagerImpl implements IMonitorLogManager {

    @Override
    public void getLegacyLog(long startTime, long endTime, String filterType, IMonitorLogQueryCallback callback) {

    }

    @Override
    public void deleteLegacyLogByIds(String filterType, String ids) {

    }

    @Override
    public List<JSONObject> getRecentUiActionRecords() {
        // Returns the store's own list rather than a copy, so callers see later changes, and any
        // writes through it reach the store.
        return ActionRecordCenter.getInstance().recentStore.recentRecords;
    }
}
