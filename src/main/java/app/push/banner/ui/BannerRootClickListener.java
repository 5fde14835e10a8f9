/*
 * Click handler for the whole notification banner. It logs the click with the "root" source,
 * reports the bubble click, asks the banner view to run action 3, and then opens the scheme
 * carried in the banner's data.
 */
package app.push.banner.ui;

import android.view.View;

import app.push.innerpush.InnerPushLog;

import com.bytedance.android.pi.push.innerpush.model.NotificationBannerInfo;

import kotlin.jvm.internal.Intrinsics;

public final class BannerRootClickListener implements View.OnClickListener {
    public final NotificationBannerView controller;
    public final NotificationBannerInfo info;

    public BannerRootClickListener(NotificationBannerInfo notificationBannerInfo, NotificationBannerView notificationBannerView) {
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
        // Here the click is logged before the bubble report, the reverse of the close-button
        // order.
        InnerPushLog.clickPushLog(notificationBannerInfo.getLogPb(), "root");
        InnerPushLog.reportClickBubble(notificationBannerInfo.getBubbleId());
        notificationBannerView.handleAction(3);
        // The URL is opened only after handleAction(3) has run, so the banner's action is handled
        // first.
        notificationBannerView.openUrl(notificationBannerInfo.getData().getScheme());
    }
}
