package push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Notification channel checks for showing pushes.
 */
public final class EventSender {
    /**
     * Whether a notification can be posted on the channel: from API 26 the channel must exist and
     * not be turned off; older systems have no channels.
     */
    public static boolean isChannelAvailable(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
