/*
 * Notifies every AudioStateListener on PiRtcService of a local audio state event. Only the owning
 * RoomEventHandler's source value is passed, with no other detail.
 */
package app.im.service;

import app.im.service.PiRtcService.RoomEventHandler;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class RoomCallbackRunnable implements Runnable {
    public final RoomEventHandler owner;

    public RoomCallbackRunnable(RoomEventHandler roomEventHandler) {
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        RoomEventHandler this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PiRtcService service = PiRtcService.INSTANCE;
        // An empty listener set makes the run a no-op.
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            it.next().onLocalAudioState(this$0.source);
        }
    }
}
