/*
 * Routes account-request callbacks into AppLog: onError stores the given user id and session key
 * in AppLog, and onEvent forwards the event name and params to onEventV3.
 */
package com.ss.android.account.adapter;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.AppLogNewUtils;

import account.request.RequestCallback;

import org.json.JSONObject;

public class MonitorAdapter implements RequestCallback {

    @Override
    public void onError(long  userId,String sessionKey) {
        AppLog.setUserId(userId);
        AppLog.setSessionKey(sessionKey);
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
        AppLogNewUtils.onEventV3(eventName, params);
    }
}
