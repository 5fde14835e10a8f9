/*
 * Base class that turns a PushBody into a posted notification or a direct activity launch.
 * showNotification records the push and asks the subclass for the launch intent. For pass-through
 * pushes it also asks for the notification, which subclasses can build with the helpers here. That
 * notification gets a sound before Android O and a content PendingIntent, and is posted under tag
 * "app_notify" with an id derived from the message id. A grouped push may add a summary at the
 * next id. Other pushes start the intent as an activity unless a market-jump check blocks it.
 */
package push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor;
import com.bytedance.push.PushBody;
import com.bytedance.push.notification.NotificationDeleteBroadcastReceiver;

import java.io.File;
import java.util.Objects;

import app.push.PushConfig;
import app.push.PushServiceLocator;
import app.push.event.PushEventHandler;
import app.push.placeholder.PushPlaceholder;
import app.device.rom2.BdPushLog;
import app.handler.PushUtils;

public abstract class PushReceiveHandler {
    /**
     * Builds a text notification with title, text and an expanded big-text view. The app's icon
     * becomes the large icon when it can be decoded; a lookup failure just leaves the icon off.
     */
    public static Notification buildBasicNotification(Notification.Builder builder, Context context, String title, String text) {
        Bitmap bitmap;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bitmap = BitmapFactory.decodeResource(context.getResources(), packageInfo.applicationInfo.icon);
        } catch (Exception ignored) {
            bitmap = null;
        }
        Notification.Builder contentText = builder.setContentTitle(title).setContentText(text);
        contentText.setStyle(new Notification.BigTextStyle().bigText(text));
        if (bitmap != null && !bitmap.isRecycled()) {
            contentText = contentText.setLargeIcon(bitmap);
        }
        return contentText.build();
    }

    /**
     * Picks the layout from pushBody.imageType. 0 or any unknown value gives the basic text
     * notification. 1 gives a big-picture style, and 2 gives a plain notification with the bitmap
     * as large icon. A null or recycled bitmap forces type 0 by writing it back into the body, so
     * later readers of the same PushBody see 0.
     */
    public final Notification buildNotification(Notification.Builder builder, Context context, PushBody pushBody, Bitmap bitmap) {
        Notification build;
        if (bitmap == null || bitmap.isRecycled()) {
            pushBody.imageType = 0;
        }
        int i = pushBody.imageType;
        if (i != 0) {
            if (i == 1) {
                String title = pushBody.title;
                String text = pushBody.text;
                Bitmap appIcon = null;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appIcon = BitmapFactory.decodeResource(context.getResources(), packageInfo.applicationInfo.icon);
                } catch (Exception ignored) {
                }
                Notification.Builder contentText = builder.setContentTitle(title).setContentText(text);
                // The expanded view shows the picture with the title and uses the text as summary;
                // the collapsed view shows the bitmap as large icon.
                Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle().bigPicture(bitmap);
                bigPicture.setSummaryText(text);
                bigPicture.setBigContentTitle(title);
                if (appIcon != null && !appIcon.isRecycled()) {
                    bigPicture = bigPicture.bigLargeIcon(appIcon);
                }
                contentText.setStyle(bigPicture).setLargeIcon(bitmap);
                build = contentText.build();
            } else if (i != 2) {
                // Any other type, e.g. 3, falls back to the basic text layout.
                return buildBasicNotification(builder, context, pushBody.title, pushBody.text);
            } else {
                String title = pushBody.title;
                String text = pushBody.text;
                builder.setContentTitle(title).setContentText(text).setLargeIcon(bitmap);
                build = builder.build();
            }
            return build;
        }
        return buildBasicNotification(builder, context, pushBody.title, pushBody.text);
    }

    /**
     * Builds an empty-titled group summary for the given group. Dismissing it fires a one-shot
     * broadcast to NotificationDeleteBroadcastReceiver with msg_type and group extras. Auto-cancel
     * is off, so tapping the summary does not remove it.
     */
    public final Notification buildSummaryNotification(Context context, String channelId, String group, int requestCode) {
        Intent intent = new Intent(context, NotificationDeleteBroadcastReceiver.class);
        intent.setAction(context.getPackageName() + ".pushsdk.notification.delete.action");
        intent.putExtra("msg_type", "summary_notification");
        intent.putExtra("group", group);
        // FLAG_ONE_SHOT is combined with FLAG_IMMUTABLE from API 23 up. Callers pass the
        // summary's notification id as requestCode, so each summary gets its own PendingIntent.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle("");
        builder.setContentText("");
        builder.setGroup(group);
        builder.setSmallIcon(R.drawable.status_icon);
        builder.setAutoCancel(false);
        builder.setDeleteIntent(broadcast);
        builder.setGroupSummary(true);
        return builder.build();
    }

    public abstract Intent createIntent(Context context, int i, PushBody pushBody);

    public abstract Notification createNotification(Context context, int i, PushBody pushBody, Bitmap bitmap);

    public void showNotification(Context context, int i, PushBody pushBody, Bitmap bitmap) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Recording comes before anything that can throw, so a push is recorded even when showing
        // it fails.
        PushEventHandler.record(pushBody, i);
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            Intent createIntent = createIntent(context, i, pushBody);
            if (pushBody.isPassThough) {
                Notification createNotification = createNotification(context, i, pushBody, bitmap);
                // A null from the subclass ends the method: no intent is attached, nothing is
                // posted and no group handling occurs.
                if (createNotification == null) {
                    return;
                }
                // Below Android O the sound is set on the notification itself. A sound file for
                // the channel id is tried first, then a resource index parsed from the config ids;
                // -1 means no sound is set. Any error keeps the default.
                if (sdkInt < Build.VERSION_CODES.O) {
                    try {
                        String soundFilePath = PushUtils.getSoundFilePath(context, pushBody.notificationChannelId);
                        if (new File(soundFilePath).exists()) {
                            createNotification.sound = PushUtils.getFileUri(context, soundFilePath);
                        } else {
                            PushConfig pushConfig = PushServiceLocator.instance.pushController;
                            int soundIndex = -1;
                            if (pushConfig != null) {
                                soundIndex = PushUtils.parseSoundIndex(pushBody.notificationChannelId, pushConfig.ids, null);
                            }
                            if (soundIndex != -1) {
                                createNotification.sound = PushUtils.getResourceUri(context, soundIndex);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Example: messageId 2147483648 gives id 1. CancelNotificationTask applies the
                // same formula to revokeId when withdrawing.
                int notificationId = (int) (pushBody.messageId % 2147483647L);
                // FLAG_IMMUTABLE is used from API 23 up. The notification id doubles as the request
                // code.
                createNotification.contentIntent = PendingIntent.getActivity(context, notificationId, createIntent, sdkInt >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify("app_notify", notificationId, createNotification);
                BdPushLog.logDebug("AbsPushReceiveHandler", "show  notification , notificationId is " + notificationId);
                // Every grouped push is registered with EmptyCallback, which then decides from the
                // group and groupFoldNum whether a summary is posted.
                if (!TextUtils.isEmpty(pushBody.androidGroup)) {
                    EmptyCallback.getInstance().addGroup(pushBody.androidGroup);
                    if (EmptyCallback.getInstance().shouldShowSummary(pushBody.androidGroup, pushBody.groupFoldNum)) {
                        int summaryId = notificationId + 1;
                        BdPushLog.logDebug("AbsPushReceiveHandler", "show groupSummary notification :" + pushBody.androidGroup + " notificationId is " + summaryId);
                        String str = pushBody.notificationChannelId;
                        // An unavailable channel falls back to "push" so the summary can still be
                        // posted.
                        if (!EventSender.isChannelAvailable(context, str)) {
                            str = "push";
                        }
                        Notification buildSummaryNotification = buildSummaryNotification(context, str, pushBody.androidGroup, summaryId);
                        if (buildSummaryNotification != null) {
                            notificationManager.notify("app_notify", summaryId, buildSummaryNotification);
                        }
                    }
                }
                PushPlaceholder pushPlaceholder = PushServiceLocator.instance.eventCache;
                String finishMessage = "show notification finish. " + pushBody;
                Objects.requireNonNull(pushPlaceholder);
                BdPushLog.logDebug("Show", finishMessage);
                return;
            }
            // The launch goes through the knot context's targetObject rather than calling
            // startActivity on context directly.
            com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(context, this, "com/bytedance/push/notification/AbsPushReceiveHandler", "showNotification", "");
            InstallApkEventMonitor.report("request_startActivity_knot", createIntent);
            // When the market jump is intercepted, a toast is shown instead of starting the
            // activity.
            if (!InstallApkEventMonitor.interceptMarketJump(createIntent)) {
                ((Context) knotContext.targetObject).startActivity(createIntent);
            } else {
                Util.showToast("无法下载，前往应用商店下载");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
