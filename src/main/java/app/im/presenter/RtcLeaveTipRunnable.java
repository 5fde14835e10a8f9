/*
 * Records the given leave time on the presenter. When a context is available and the stored
 * counter in ImRoomSpStore is still 0, it also shows a toast about leaving RTC and increments that
 * counter.
 */
package app.im.presenter;

import android.content.Context;

import com.bytedance.android.pi.R;

import app.im.event.ImRoomSpStore;
import app.ui.room.ToastUtils;

public final class RtcLeaveTipRunnable implements Runnable {
    public final GroupQuickMikePresenter service;
    public final long timestamp;

    public RtcLeaveTipRunnable(GroupQuickMikePresenter gameRtcService, long timestamp) {
        this.service = gameRtcService;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        GroupQuickMikePresenter rtcService = this.service;
        rtcService.updateLeaveTime(this.timestamp);
        // With a detached fragment the context is null: the leave time is still updated, but no
        // tip is shown and the counter stays unchanged.
        Context context = rtcService.getFragment().getContext();
        if (context != null) {
            ImRoomSpStore store = ImRoomSpStore.INSTANCE;
            // The leave tip is only shown the first time
            if (store.getInt(store.buildKey("leave_rtc_tip_show"), 0) <= 0) {
                // Incrementing the counter before showing the toast makes later runs read 1 and
                // skip the tip.
                store.putInt(store.buildKey("leave_rtc_tip_show"), store.getInt(store.buildKey("leave_rtc_tip_show"), 0) + 1);
                ToastUtils.showResource(context, R.string.im_rtc_leave_rtc_tip_content);
            }
        }
    }
}
