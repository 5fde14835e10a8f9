/*
 * Handles the close button of a room's broadcast banner. When the presenter has both room info and
 * a pending broadcast, it hides the banner and records that room's broadcast time in the
 * ClosedBroadcastStore map and through ignoreBroadcastJob. After that, or when either value is
 * null, it launches a GlobalScope coroutine that reports a "close" click for the room presenter's
 * session.
 */
package app.room.broadcast;

import android.view.View;

import com.bytedance.android.pi.room.model.BroadcastInfo;
import com.bytedance.android.pi.room.model.RoomInfo;

import app.room.events2.BroadcastClickEventJobKt;
import app.room.data.RoomSessionManager;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import java.util.Map;

public final class CloseClickListener implements View.OnClickListener {
    public final BroadcastPresenter presenter;

    public CloseClickListener(BroadcastPresenter broadcastPresenter) {
        this.presenter = broadcastPresenter;
    }

    @Override
    public final void onClick(View view) {
        BroadcastPresenter broadcastPresenter = this.presenter;
        GlobalScope scope = GlobalScope.INSTANCE;
        Intrinsics.checkNotNullParameter(broadcastPresenter, "this$0");
        RoomInfo roomInfo = broadcastPresenter.getRoomInfo();
        if (roomInfo != null) {
            BroadcastInfo broadcastInfo = broadcastPresenter.getPendingBroadcast();
            if (broadcastInfo != null) {
                // The field is cleared before the banner is hidden.
                broadcastPresenter.setPendingBroadcast(null);
                broadcastPresenter.hideBroadcast();
                ClosedBroadcastStore closedBroadcastStore = ClosedBroadcastStore.INSTANCE;
                long roomId = roomInfo.getMetaInfo().getRoomId();
                long time = broadcastInfo.getTime();
                // The store's cache must already be loaded. A click before that throws
                // IllegalStateException, and by then the banner is already hidden and
                // pendingBroadcast already cleared.
                if (closedBroadcastStore.getCacheLoaded()) {
                    Map<Long, Long> map = closedBroadcastStore.getClosedRooms();
                    // The map is reached through the store's single INSTANCE, so the put is done
                    // under the map's lock. A put for a room already present replaces its time:
                    // room 7 closed at time 100 and then at 200 keeps 200.
                    synchronized (map) {
                        map.put(Long.valueOf(roomId), Long.valueOf(time));
                    }
                    // The same roomId and time are also written to the database.
                    IgnoreBroadcastJobKt.ignoreBroadcastJob(roomId, time);
                } else {
                    throw new IllegalStateException("should be initialized when reach here");
                }
            }
        }
        // This is reached even when roomInfo or the pending broadcast is null, so the close click
        // is reported whether or not anything was hidden.
        RoomSessionManager.RoomSession session = broadcastPresenter.getRoomPresenter().session;
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter("close", "clickArea");
        // GlobalScope is not tied to the view's lifetime, so the report coroutine keeps running
        // after the room screen goes away.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> BroadcastClickEventJobKt.broadcastClickEventJob(session, "close", continuation));
    }
}
