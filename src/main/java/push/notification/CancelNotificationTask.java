/*
 * Cancels the notification tied to a push's revoke id and decides whether the withdrawal should be
 * reported. An optional interceptor on the reporter is asked first whether to suppress. The cancel
 * is attempted regardless, and a report goes out if the notification was really showing or the
 * interceptor returned true. The report is built by PushWithdrawReporter.reportWithdraw, which
 * does its work on a background pool, so run itself only touches NotificationManager and the
 * service registry.
 */
package push.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.bytedance.push.PushBody;

import java.util.Objects;

import service.ServiceRegistry;
import app.push.bridge.PushInterceptor;
import app.push.event.PushEventListener;

public class CancelNotificationTask implements Runnable {
    /**
     * Supplies the interceptor consulted at the start of run and the reportWithdraw call at the
     * end.
     */
    public final PushWithdrawReporter limiter;
    public final int channel;
    public final Context context;
    public final PushBody body;

    public CancelNotificationTask(PushWithdrawReporter pushWithdrawReporter, Context context, int i, PushBody pushBody) {
        this.limiter = pushWithdrawReporter;
        this.context = context;
        this.channel = i;
        this.body = pushBody;
    }

    public void run() {
        boolean suppressed;
        PushInterceptor pushInterceptor = this.limiter.interceptor;
        boolean shouldReport = false;
        if (pushInterceptor != null) {
            // The interceptor's answer is kept apart from the cancel result; either one alone is
            // enough to trigger the report.
            suppressed = pushInterceptor.shouldSuppress(this.context, this.channel, this.body);
        } else {
            suppressed = false;
        }
        PushWithdrawReporter pushWithdrawReporter = this.limiter;
        Context targetContext = this.context;
        PushBody pushBody = this.body;
        Objects.requireNonNull(pushWithdrawReporter);
        boolean cancelled;
        try {
            // before API 23 active notifications can't be queried, so the notification counts as shown
            boolean shown = true;
            NotificationManager notificationManager = (NotificationManager) targetContext.getSystemService("notification");
            // Reduces the revoke id modulo Integer.MAX_VALUE, the same formula showNotification
            // applies to messageId, so a revoke id equal to the original message id hits that
            // notification; e.g. 2147483650 becomes 3.
            int notificationId = (int) (pushBody.revokeId % 2147483647L);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shown = false;
                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                if (activeNotifications != null) {
                    for (StatusBarNotification statusBarNotification : activeNotifications) {
                        if (statusBarNotification != null && statusBarNotification.getId() == notificationId) {
                            shown = true;
                            break;
                        }
                    }
                }
            }
            // The cancel is issued even when no matching active notification was found; shown only
            // decides whether this counts as a real cancellation.
            notificationManager.cancel("app_notify", notificationId);
            cancelled = shown;
        } catch (Throwable ignored) {
            // Any failure, such as a missing system service, counts as not cancelled, leaving only
            // the interceptor able to trigger a report.
            cancelled = false;
        }
        if (cancelled || suppressed) {
            shouldReport = true;
        }
        if (shouldReport) {
            PushEventListener pushEventListener = ServiceRegistry.get(PushEventListener.class);
            // The original push is looked up by the revoke id; when its channel comes back as 0
            // this task's channel is used instead.
            PushBody withdrawnBody = pushEventListener.getPushBody(this.body.revokeId);
            int pushChannel = pushEventListener.getPushChannel(withdrawnBody);
            if (pushChannel == 0) {
                pushChannel = this.channel;
            }
            this.limiter.reportWithdraw(withdrawnBody, this.body, pushChannel, this.channel);
        }
    }
}
