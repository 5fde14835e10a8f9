// Stand-in for the push SDK's push service, which is not in the app: a received push (its JSON)
// becomes the app's push body and goes, on the main thread, to the app's receive handler, which
// shows it on the default channel it makes. A push with a picture (image_url) is shown once the
// app's downloader has fetched it.
package com.bytedance.android.service.manager.push;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.android.service.manager.push.interfaze.IMultiProcessEventSenderService;
import com.bytedance.android.service.manager.push.notification.AsyncImageDownloader;
import com.bytedance.notification.supporter.ImageDownloadService;
import com.bytedance.push.PushBody;
import com.bytedance.push.notification.AbsPushReceiveHandler$1;
import com.ss.android.common.app.AbsApplication;

import org.json.JSONObject;

import app.image.loader.ImageRequest;
import app.push.PushServiceLocator;
import j.g.j0.imageimpl.NotificationServiceLocator;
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
        // the default notification channel ("push") that a push falls back to is made before the first one shows
        createDefaultChannel(context);
        PushBody body = new PushBody(pushData);
        if (!TextUtils.isEmpty(channelId)) body.notificationChannelId = channelId;
        if (!body.shouldShow) return;
        AsyncImageDownloader downloader =
                ((ImageDownloadService) NotificationServiceLocator.getInstance().getDownloadService()).asyncImageDownloader;
        if (downloader != null && !TextUtils.isEmpty(body.imageUrl)) {
            // shown on the main thread once the picture is there, or without it when it fails
            downloader.asyncDownloadImage(new ImageRequest(Uri.parse(body.imageUrl), 0, 0, null),
                    new AbsPushReceiveHandler$1(receiveHandler, context, from, body));
            return;
        }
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
