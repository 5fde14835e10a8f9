package app.home.subpage.viewholder;

import android.view.View;

import g.q.s;

import app.home.RoomApplyLogger;
import app.room.apply.info.RoomUserInfo2;
import app.room.apply.info.RoomUserItem;
import app.ui.base.BaseActivity;
import l.b0.r.b.p0.m.k1.c;
import l.x.c.Intrinsics;

public final class RoomUserAltClickListener implements View.OnClickListener {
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
        Intrinsics.OooO0o0(baseActivity, "$activity");
        Intrinsics.OooO0o0(roomUserItem, "$roomUser");
        Intrinsics.OooO0o0(str, "$page");
        Intrinsics.OooO0o0(roomApplyHolder, "this$0");
        c.o0ooOoO(s.OooO00o(baseActivity), null, null, new ApplyRoomCoroutine(j, roomUserItem, roomApplyHolder, null), 3, null);
        RoomApplyLogger roomApplyLogger = RoomApplyLogger.INSTANCE;
        RoomUserInfo2 baseUserInfo = roomUserItem.getBaseUserInfo();
        Long l = null;
        // a missing user ID ends in a NullPointerException
        if (!(baseUserInfo == null || (l = baseUserInfo.getUserID()) == null)) {
            RoomApplyLogger.logEnterGroupRequest(j, l.longValue(), str, 1);
        } else {
            Intrinsics.OooO0OO(null);
            throw null;
        }
    }

    public RoomUserAltClickListener(BaseActivity baseActivity, long j, RoomUserItem roomUserItem, String str, RoomApplyHolder roomApplyHolder) {
        this.activity = baseActivity;
        this.userId = j;
        this.roomUser = roomUserItem;
        this.page = str;
        this.owner = roomApplyHolder;
    }
}
