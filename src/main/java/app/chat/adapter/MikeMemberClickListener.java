/*
 * Click handler for a mic member row that picks an action from the current user's rights. It reads
 * the clicked member from the adapter at click time. It then decides whether the current user may
 * manage members, first from the user's entry in the game tracker, then from the RTC member list.
 * A user who may not manage opens the clicked member's room page. A user who may manage gets a tip
 * bubble over the row whose listener acts on that member, unless they clicked their own row.
 */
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

import kotlin.jvm.internal.Intrinsics;

public final class MikeMemberClickListener implements View.OnClickListener {

    public final MikeMemberHolder holder;
    public final MikeMemberAdapter adapter;

    public MikeMemberClickListener(MikeMemberHolder holder, MikeMemberAdapter mikeMemberAdapter) {
        this.holder = holder;
        this.adapter = mikeMemberAdapter;
    }

    @Override
    public final void onClick(View view) {
        MikeMemberAdapter mikeMemberAdapter = this.adapter;
        // These Kotlin checks throw NullPointerException on a null value and otherwise do nothing.
        Intrinsics.checkNotNullParameter(mikeMemberAdapter, "this$0");
        // A negative binding position means the holder is no longer bound to an adapter item, so
        // the click is ignored.
        if (this.holder.getBindingAdapterPosition() < 0) {
            return;
        }
        // The index is read at click time, so it is the holder's current position.
        MikeMemberHolder holder = this.holder;
        MikeMemberInfo mikeMemberInfo = mikeMemberAdapter.getMembers().get(holder.getBindingAdapterPosition());
        Intrinsics.checkNotNullExpressionValue(view, "it");
        Intrinsics.checkNotNullParameter(mikeMemberInfo, "mikeMember");
        Intrinsics.checkNotNullParameter(view, "view");
        // The first entry of the current user in the tracker decides by its role
        GameUserTracker tracker = GameUserTracker.INSTANCE;
        long selfId = CommonUtils.getAccountLongValue();
        boolean canManage = false;
        // Only the first entry matching the account id counts: role 1 grants management, any other
        // role denies it, and the loop stops there either way.
        for (MikeMemberInfo member : tracker.getMembers()) {
            if (member.getUserId() == selfId) {
                canManage = member.getRole() == 1L;
                break;
            }
        }
        if (!canManage) {
            // Otherwise the current user's entry in the RTC member list decides
            RtcMemberList rtcMemberList = RtcMemberList.INSTANCE;
            long rtcSelfId = CommonUtils.getAccountLongValue();
            MikeMemberInfo self = null;
            for (MikeMemberInfo member : rtcMemberList.getMembers()) {
                if (member.getUserId() == rtcSelfId) {
                    self = member;
                    break;
                }
            }
            // With no matching RTC entry the user cannot manage; with one, only a value of 1
            // grants it.
            canManage = self != null && self.getLastUpdateTime() == 1L;
        }
        // The room page needs an Activity, so a user who cannot manage and whose holder context is
        // not an Activity gets no response at all.
        if (!canManage && (holder.getContext() instanceof Activity)) {
            PluginManager.getApi(RoomService.class).openRoomPage((Activity) holder.getContext(), mikeMemberInfo.getUserId());
        } else if (canManage && mikeMemberInfo.getUserId() != CommonUtils.getAccountLongValue()) {
            TipsDialog.Builder builder = new TipsDialog.Builder();
            String string = CommonUtils.getResources().getString(R.string.im_rtc_move_room);
            Intrinsics.checkNotNullExpressionValue(string, "getResources().getString\u2026.string.im_rtc_move_room)");
            builder.setWord(string);
            // Example: ratio 16 with arrowCentered true places the arrow at the bubble's centre
            // over the anchor.
            builder.arrowRatio = 16.0f;
            builder.setListener(new MikeMemberClickTask(mikeMemberInfo, holder));
            builder.closeIconRes = R.drawable.ic_rtc_kick_out_room;
            builder.arrowCentered = true;
            builder.cancelableOnOutside = true;
            builder.setDirection(TipsDialog.ArrowDirection.BOTTOM);
            // The bubble dismisses itself after 3000 ms, or earlier on a tap outside, because
            // cancelableOnOutside is set.
            builder.displayDurationMs = 3000L;
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // The dialog is built from the clicked view's context and anchored to that view, so it
            // appears beside the row that was tapped.
            builder.create(context).showOnAnchor(view);
        }
    }
}
