/*
 * On click, leaves the RTC room that RtcMemberList reports as current. If the listener was created
 * with enabled set, it first removes the mic float view.
 */
package app.im.presenter;

import android.view.View;

import app.chat.data.RtcMemberList;
import app.chatroom.quickchat2.FloatWindowLayout;

public final class RoomToggleClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final GroupQuickMikePresenter service;

    public RoomToggleClickListener(boolean enabled, GroupQuickMikePresenter gameRtcService) {
        this.enabled = enabled;
        this.service = gameRtcService;
    }

    @Override
    public final void onClick(View view) {
        GroupQuickMikePresenter rtcService = this.service;
        // The float view is removed before leaving; when enabled is false or micPanel is null,
        // only the leave happens.
        if (this.enabled) {
            FloatWindowLayout floatWindow = rtcService.micPanel;
            if (floatWindow != null) {
                floatWindow.removeFloatView();
            }
        }
        rtcService.leaveRoom(RtcMemberList.INSTANCE.getCurrentRoomId());
    }
}
