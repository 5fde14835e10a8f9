// Stand-in for the push SDK's push service, which is not in the app: a received push (its JSON)
// becomes the app's push body and goes, on the main thread, to the app's receive handler, which
// shows it. No image is fetched: a push is shown without its picture.
package com.bytedance.android.service.manager.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;
import com.bytedance.push.PushBody;
import com.ss.android.common.app.AbsApplication;

import org.json.JSONObject;

import app.push.PushServiceLocator;
import push.notification.DefaultPushReceiveHandler;
import push.notification.EventSender;
import push.notification.PushReceiveHandler;

public class PushExternalServiceImpl implements PushExternalService {

    public final PushReceiveHandler receiveHandler = new DefaultPushReceiveHandler();

    @Override
    public void showPush(JSONObject pushData, int from, String channelId) {
        showPush(pushData, from, channelId, false);
    }

    @Override
    public void showPush(JSONObject pushData, int from, String channelId, boolean allowNotificationDialog) {
        Context context = AbsApplication.getAppContext();
        PushBody body = new PushBody(pushData);
        if (!TextUtils.isEmpty(channelId)) body.notificationChannelId = channelId;
        if (!body.shouldShow) return;
        new Handler(Looper.getMainLooper()).post(() -> receiveHandler.showNotification(context, from, body, null));
    }

    @Override
    public void createDefaultChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel("push", "push", android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public String checkAndGetValidChannelId(Context context, String defaultChannelId) {
        return EventSender.isChannelAvailable(context, defaultChannelId) ? defaultChannelId : "push";
    }

    @Override
    public void monitorEvent(String eventName, JSONObject logExtra, JSONObject extra, JSONObject ext_json) {
        app.device.rom2.BdPushLog.logDebug("PushService", eventName + " " + extra);
    }

    @Override
    public IMultiProcessEventSenderService getMultiProcessEventSenderService() {
        return PushServiceLocator.instance.getEventSenderService();
    }
}
