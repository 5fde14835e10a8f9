/*
 * Handles a tap on the banner toast. When the banner has a listener, it reports the click to the
 * push click handler. It then hides the toast and launches the banner's intent through a
 * PendingIntent. The outcome of the launch goes to the banner's reportResult.
 */
package app.push.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;
import android.view.View;

import app.util.CommonUtils;
import app.reflect.TraceUtils;
import app.lifecycle4.ActivityObserver;
import app.push.PushServiceLocator;
import app.main.push.impl.BannerEventHandler;
import app.main.push.impl.PushClickHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerClickListener implements View.OnClickListener {
    public final BannerNotification banner;

    public BannerClickListener(BannerNotification banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        TraceUtils.logPush("PushBannerNotification", "onClick: on click of banner");
        if (this.banner.listener != null) {
            // The listener is declared as ImageComponent but must be a BannerEventHandler here,
            // because its context, push body id and push style feed the click report.
            BannerEventHandler handler = (BannerEventHandler) this.banner.listener;
            JSONObject params = new JSONObject();
            try {
                params.put("click_position", "banner");
                params.put("push_style", handler.pushNotification.pushStyle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((PushClickHandler) PushServiceLocator.instance.getClickHandler())
                    .handleClick(handler.context, handler.pushBody.id, null, null, false, params);
        }

        // The toast is cancelled before the intent is sent, whether or not a listener exists.
        this.banner.toast.cancel();

        try {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From API 23 FLAG_IMMUTABLE is added alongside FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this.banner.context, 0, this.banner.intent, flags);
            pendingIntent.send(this.banner.context, 0, this.banner.intent);
            // getInstance is called only for its side effect, since its return value is unused;
            // the background state then comes from the static sInBackground field.
            ActivityObserver.getInstance();
            if (!ActivityObserver.sInBackground) {
                // In the foreground, the system notification tagged app_notify with the banner's
                // id is removed, ignoring any failure, and success is reported; in the background
                // the result is false with message unknown.
                try {
                    ((NotificationManager) this.banner.context.getSystemService("notification"))
                            .cancel("app_notify", this.banner.notificationId);
                } catch (Throwable ignore) {
                }
                this.banner.reportResult(true, "");
            } else {
                this.banner.reportResult(false, "unknown");
            }
        } catch (Exception exception) {
            // Any exception from creating or sending the PendingIntent is reported as a failure
            // whose message is exception: followed by the localized message.
            this.banner.reportResult(false, CommonUtils.newBuilderWithText("exception:")
                    .append(exception.getLocalizedMessage())
                    .toString());
        }
    }
}
