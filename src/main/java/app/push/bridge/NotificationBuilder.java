package app.push.bridge;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.push.PushBody;

/**
 * Builds a notification from a push body.
 */
public interface NotificationBuilder {
    
    /**
     * The icon bitmap is passed in by the caller, separate from the push body.
     */
    Notification buildNotification(Context context, int channelId, 
            PushBody pushBody, Bitmap icon);
}
