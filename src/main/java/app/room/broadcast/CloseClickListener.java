package app.room.broadcast;

import android.view.View;

import com.bytedance.android.pi.room.model.BroadcastInfo;
import com.bytedance.android.pi.room.model.RoomInfo;

import app.room.events2.RostrumAction;
import app.room.data.RoomSessionManager;
import l.x.c.j_2;
import m.worker.f1;
import m.worker.s0;

import java.util.Map;

/**
 * Hides the current broadcast and records it as closed for its room. A "close" click is reported
 * in every case.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final BroadcastPresenter presenter;

    public CloseClickListener(BroadcastPresenter broadcastPresenter) {
        this.presenter = broadcastPresenter;
    }

    @Override
    public final void onClick(View view) {
        BroadcastPresenter broadcastPresenter = this.presenter;
        f1 scope = f1.OooO0oO;
        j_2.OooO0o0(broadcastPresenter, "this$0");
        RoomInfo roomInfo = broadcastPresenter.roomInfo;
        if (roomInfo != null) {
            BroadcastInfo broadcastInfo = broadcastPresenter.broadcastInfo;
            if (broadcastInfo != null) {
                // The field is cleared before updateBroadcast, so the update sees no broadcast.
                broadcastPresenter.broadcastInfo = null;
                broadcastPresenter.updateBroadcast();
                ClosedBroadcastStore closedBroadcastStore = ClosedBroadcastStore.INSTANCE;
                long roomId = roomInfo.getMetaInfo().getRoomId();
                long time = broadcastInfo.getTime();
                // The store must be initialized first; otherwise this throws after the broadcast
                // has already been cleared.
                if (ClosedBroadcastStore.initialized) {
                    Map<Long, Long> map = ClosedBroadcastStore.closedBroadcasts;
                    // Writes are guarded by the map's own lock. A put replaces any earlier time
                    // for the same room, leaving one entry per room.
                    synchronized (map) {
                        map.put(Long.valueOf(roomId), Long.valueOf(time));
                    }
                    // The same roomId and time are also passed to IgnoreBroadcastJob.
                    l.b0.r.b.p0.m.k1.c.o0ooOoO(scope, s0.OooO0O0, null, new IgnoreBroadcastJob(roomId, time, null), 2, null);
                } else {
                    throw new IllegalStateException("should be initialized when reach here");
                }
            }
        }
        // Reached even with no room or no broadcast, so the close click is always reported.
        RoomSessionManager.Session session = broadcastPresenter.roomContext.session;
        j_2.OooO0o0(session, "session");
        j_2.OooO0o0("close", "clickArea");
        l.b0.r.b.p0.m.k1.c.o0ooOoO(scope, null, null, new RostrumAction(session, "close", null), 3, null);
    }
}
