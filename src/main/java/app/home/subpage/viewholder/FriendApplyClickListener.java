/*
 * Handles a click on a friend-application row. If the apply status equals 1, a
 * FriendApplyBindCoroutine is launched with the info, holder, fragment and notification. Any other
 * status opens the applicant's user info screen through ProfileApi. In both cases an unread row is
 * then marked read and its background replaced, so the highlight clears at once, even while the
 * coroutine may still be running.
 */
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
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        Intrinsics.checkNotNullParameter(friendApplyInfo, "$applyInfo");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Intrinsics.checkNotNullParameter(friendApplyHolder, "this$0");
        Intrinsics.checkNotNullParameter(notificationItem, "$notification");
        if (friendApplyInfo.getApplyStatus() == 1) {
            // launched in the fragment's lifecycle scope
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new FriendApplyBindCoroutine(friendApplyInfo, friendApplyHolder, fragment, notificationItem).run(continuation));
        } else {
            // ProfileApi is looked up through PluginManager on each click; the user ID is taken
            // from the apply info and the two trailing arguments are passed as null.
            Object api = PluginManager.safeGet(ProfileApi.class);
            Intrinsics.checkNotNullExpressionValue(api, "safeGet(ProfileApi::class.java)");
            ProfileApi profileApi = (ProfileApi) api;
            Context context = friendApplyHolder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
            profileApi.startUserInfoActivity(context, friendApplyInfo.getUserId(), null, null);
        }
        // Only unread rows enter this block, so a second click on the same row leaves the
        // background alone. The flag is cleared before the background is set to the
        // home_bg_item_apply_info drawable.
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
