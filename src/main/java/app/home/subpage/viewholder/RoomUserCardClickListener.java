/*
 * On click, launches a CheckRoomCoroutine in the activity's lifecycle scope with the captured ID,
 * room user item and holder, then logs an enter-group request. The log uses the captured ID, the
 * user ID from the item's base user info, the page string and the flag value 0. The launch comes
 * first, so the coroutine is already running when the user ID is read for logging.
 */
package app.home.subpage.viewholder;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.home.RoomApplyLogger;
import app.room.apply.info.RoomUserInfo;
import app.room.apply.info.RoomUserItem;
import app.ui.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RoomUserCardClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final String page;
    public final RoomUserItem roomUser;
    public final long userId;
    public final RoomApplyHolder owner;

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        long j = this.userId;
        RoomUserItem roomUserItem = this.roomUser;
        String str = this.page;
        RoomApplyHolder roomApplyHolder = this.owner;
        Intrinsics.checkNotNullParameter(baseActivity, "$activity");
        Intrinsics.checkNotNullParameter(roomUserItem, "$roomUser");
        Intrinsics.checkNotNullParameter(str, "$page");
        Intrinsics.checkNotNullParameter(roomApplyHolder, "this$0");
        // The coroutine is bound to the activity's lifecycle scope, so destroying the activity
        // cancels it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(baseActivity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new CheckRoomCoroutine(j, roomUserItem, roomApplyHolder).run(continuation));
        RoomApplyLogger roomApplyLogger = RoomApplyLogger.INSTANCE;
        // This ID is read from the item's base user info and may differ from the captured userId
        // field.
        RoomUserInfo baseUserInfo = roomUserItem.getBaseUserInfo();
        Long l = null;
        // a missing user ID ends in a NullPointerException
        if (!(baseUserInfo == null || (l = baseUserInfo.getUserID()) == null)) {
            // The flag 0 is passed last, after the captured ID, the user ID from base user info
            // and the page string.
            RoomApplyLogger.logEnterGroupRequest(j, l.longValue(), str, 0);
        } else {
            Intrinsics.checkNotNull(null);
            throw null;
        }
    }

    public RoomUserCardClickListener(BaseActivity baseActivity, long j, RoomUserItem roomUserItem, String str, RoomApplyHolder roomApplyHolder) {
        this.activity = baseActivity;
        this.userId = j;
        this.roomUser = roomUserItem;
        this.page = str;
        this.owner = roomApplyHolder;
    }
}
