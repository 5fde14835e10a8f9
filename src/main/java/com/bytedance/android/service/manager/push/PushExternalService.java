/*
 * Contract for showing push notifications from JSON data under a notification id and channel,
 * optionally allowing a notification dialog. It also manages notification channels, reports
 * monitor events and exposes a sender for events across processes.
 */
package com.bytedance.android.service.manager.push;

import android.content.Context;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;

import org.json.JSONObject;

public interface PushExternalService {

    void showPush(JSONObject pushData, int notificationId, String channelId);

    void showPush(JSONObject pushData, int notificationId, String channelId, boolean allowNotificationDialog);

    void createDefaultChannel(Context context);

    String checkAndGetValidChannelId(Context context, String defaultChannelId);

    void monitorEvent(final String eventName, JSONObject logExtra, JSONObject extra, JSONObject ext_json);

    IMultiProcessEventSenderService getMultiProcessEventSenderService();
}
