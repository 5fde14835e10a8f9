package app.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.android.pi.R;

import app.hybrid.monitor.util.CommonUtils;
import app.identity.api.RoomService;
import app.chat.data.GameUserTracker;
import app.chat.data.RtcMemberList;
import app.party.message.MikeMemberInfo;
import im.view.holder.MikeMemberClickTask;
import im.view.holder.MikeMemberHolder;
import app.core.locator.PluginManager;
import app.dialog.tips.TipsDialog;

import l.x.c.Intrinsics;
import l.x.c.ObjectRef;

/**
 * Row click for a mic member. A manager tapping another member gets a tips dialog on the row; a
 * non-manager gets that member's profile.
 */
public final class MikeMemberClickListener implements View.OnClickListener {

    public final ObjectRef holderRef;
    public final MikeMemberAdapter adapter;

    public MikeMemberClickListener(ObjectRef ref, MikeMemberAdapter mikeMemberAdapter) {
        this.holderRef = ref;
        this.adapter = mikeMemberAdapter;
    }

    @Override
    public final void onClick(View view) {
        ObjectRef objectRef = this.holderRef;
        MikeMemberAdapter mikeMemberAdapter = this.adapter;
        Intrinsics.OooO0o0(objectRef, "$holder");
        Intrinsics.OooO0o0(mikeMemberAdapter, "this$0");
        // A negative index means the holder has no bound position, so the click is dropped before
        // members is read.
        if (((MikeMemberHolder) objectRef.element).getItemIndex() < 0) {
            return;
        }
        // The holder is read from the ref at click time, so the index is its current position.
        MikeMemberHolder holder = (MikeMemberHolder) objectRef.element;
        MikeMemberInfo mikeMemberInfo = mikeMemberAdapter.members.get(holder.getItemIndex());
        Intrinsics.OooO0Oo(view, "it");
        Intrinsics.OooO0o0(mikeMemberInfo, "mikeMember");
        Intrinsics.OooO0o0(view, "view");
        // The first entry of the current user in the tracker decides by its role
        GameUserTracker tracker = GameUserTracker.INSTANCE;
        long selfId = CommonUtils.getSelfUserId();
        boolean canManage = false;
        for (MikeMemberInfo member : GameUserTracker.members) {
            if (member.userId == selfId) {
                canManage = member.role == 1L;
                break;
            }
        }
        // A tracker entry that does not grant rights still falls through, so either source can
        // grant management.
        if (!canManage) {
            // Otherwise the current user's entry in the RTC member list decides
            RtcMemberList rtcMemberList = RtcMemberList.INSTANCE;
            long rtcSelfId = CommonUtils.getSelfUserId();
            MikeMemberInfo self = null;
            for (MikeMemberInfo member : RtcMemberList.members) {
                if (member.userId == rtcSelfId) {
                    self = member;
                    break;
                }
            }
            // If the current user has no RTC entry, management is not granted.
            canManage = self != null && self.permission == 1L;
        }
        // A non-manager sees the profile only when the holder's context is an Activity; otherwise
        // nothing happens.
        if (!canManage && (holder.context instanceof Activity)) {
            PluginManager.getService(RoomService.class).showUserProfile((Activity) holder.context, mikeMemberInfo.userId);
        } else if (canManage && mikeMemberInfo.userId != CommonUtils.getSelfUserId()) {
            TipsDialog.Builder builder = new TipsDialog.Builder();
            String string = CommonUtils.getResources().getString(R.string.im_rtc_move_room);
            Intrinsics.OooO0Oo(string, "getResources().getString\u2026.string.im_rtc_move_room)");
            builder.setWord(string);
            builder.arrowRatio = 16.0f;
            // The listener gets this click's member and holder.
            builder.setListener(new MikeMemberClickTask(mikeMemberInfo, holder));
            builder.closeIconRes = R.drawable.ic_rtc_kick_out_room;
            builder.arrowCentered = true;
            builder.cancelableOnOutside = true;
            builder.setDirection(TipsDialog.ArrowDirection.BOTTOM);
            builder.displayDurationMs = 3000L;
            Context context = view.getContext();
            Intrinsics.OooO0Oo(context, "view.context");
            builder.build(context).showOnAnchor(view);
        }
    }
}
