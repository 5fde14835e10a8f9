package app.home.subpage.viewholder;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.subpage.model.FriendApplyInfo;
import com.bytedance.android.pi.main.home.subpage.model.NotificationItem;

import app.core.locator.PluginManager;
import app.hybrid.monitor.util.CommonUtils;
import app.profile.impl.ProfileApi;
import g.q.s;
import l.b0.r.b.p0.m.k1.c;
import l.x.c.Intrinsics;

public final class FriendApplyClickListener implements View.OnClickListener {
    public final FriendApplyInfo applyInfo;
    public final Fragment fragment;
    public final FriendApplyHolder holder;
    public final NotificationItem notification;

    @Override
    public final void onClick(View view) {
        FriendApplyInfo friendApplyInfo = this.applyInfo;
        Fragment fragment = this.fragment;
        FriendApplyHolder friendApplyHolder = this.holder;
        NotificationItem notificationItem = this.notification;
        Intrinsics.OooO0o0(friendApplyInfo, "$applyInfo");
        Intrinsics.OooO0o0(fragment, "$fragment");
        Intrinsics.OooO0o0(friendApplyHolder, "this$0");
        Intrinsics.OooO0o0(notificationItem, "$notification");
        if (friendApplyInfo.getApplyStatus() == 1) {
            // launched in the fragment's lifecycle scope
            c.o0ooOoO(s.OooO00o(fragment), null, null, new FriendApplyBindCoroutine(friendApplyInfo, friendApplyHolder, fragment, notificationItem, null), 3, null);
        } else {
            Object api = PluginManager.safeGet(ProfileApi.class);
            Intrinsics.OooO0Oo(api, "safeGet(ProfileApi::class.java)");
            ProfileApi profileApi = (ProfileApi) api;
            Context context = friendApplyHolder.itemView.getContext();
            Intrinsics.OooO0Oo(context, "itemView.context");
            CommonUtils.openProfile(profileApi, context, friendApplyInfo.getUserId(), null, null, 12, null);
        }
        if (friendApplyInfo.getUnread()) {
            friendApplyInfo.setUnread(false);
            friendApplyHolder.itemView.setBackground(CommonUtils.getAppResources().getDrawable(R.drawable.home_bg_item_apply_info));
        }
    }

    public FriendApplyClickListener(FriendApplyInfo friendApplyInfo, Fragment fragment, FriendApplyHolder friendApplyHolder, NotificationItem notificationItem) {
        this.applyInfo = friendApplyInfo;
        this.fragment = fragment;
        this.holder = friendApplyHolder;
        this.notification = notificationItem;
    }
}
