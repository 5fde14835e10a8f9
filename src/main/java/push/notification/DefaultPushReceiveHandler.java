package push.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.android.pi.R;
import com.bytedance.push.PushBody;
import com.bytedance.push.notification.PassThoughActivity;
import com.bytedance.push.notification.PushActivity;

/**
 * The app's push notifications: a pass-through push is posted on its channel ("push" when that
 * channel can't be used) and its tap opens PassThoughActivity; any other push opens PushActivity
 * straight away. Both pages go on to the push's open_url.
 */
public class DefaultPushReceiveHandler extends PushReceiveHandler {
    @Override
    public Intent createIntent(Context context, int i, PushBody pushBody) {
        Intent intent = new Intent(context, pushBody.isPassThough ? PassThoughActivity.class : PushActivity.class);
        intent.putExtra("open_url", pushBody.openUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public Notification createNotification(Context context, int i, PushBody pushBody, Bitmap bitmap) {
        String channelId = pushBody.notificationChannelId;
        if (!EventSender.isChannelAvailable(context, channelId)) {
            channelId = "push";
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.status_icon).setAutoCancel(true);
        if (!TextUtils.isEmpty(pushBody.androidGroup)) {
            builder.setGroup(pushBody.androidGroup);
        }
        return buildNotification(builder, context, pushBody, bitmap);
    }
}
