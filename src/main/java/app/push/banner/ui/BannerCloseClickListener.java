/*
 * Click handler for a notification banner's close button. It reports the bubble click, logs the
 * click with the "close_btn" source, and then asks the banner view to run action 3, without
 * opening any link.
 */
package app.push.banner.ui;

import android.view.View;

import app.push.innerpush.InnerPushLog;

import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo;

import kotlin.jvm.internal.Intrinsics;

public final class BannerCloseClickListener implements View.OnClickListener {
    public final NotificationBannerView controller;
    public final NotificationBannerInfo info;

    public BannerCloseClickListener(NotificationBannerInfo notificationBannerInfo, NotificationBannerView notificationBannerView) {
        this.info = notificationBannerInfo;
        this.controller = notificationBannerView;
    }

    @Override
    public final void onClick(View view) {
        NotificationBannerInfo notificationBannerInfo = this.info;
        NotificationBannerView notificationBannerView = this.controller;
        int i = NotificationBannerView.defaultValue;
        Intrinsics.checkNotNullParameter(notificationBannerInfo, "$this_bindRootClick");
        Intrinsics.checkNotNullParameter(notificationBannerView, "this$0");
        // Both reports use fields of the same banner info captured at construction, so they
        // describe the banner this listener was bound to.
        InnerPushLog.reportClickBubble(notificationBannerInfo.getBubbleId());
        InnerPushLog.clickPushLog(notificationBannerInfo.getLogPb(), "close_btn");
        // Action 3 is the same code the root click passes; the close button differs only in its
        // log source and in not opening a URL.
        notificationBannerView.handleAction(3);
    }
}
