/*
 * Forwards an integer state for one user to every AudioStateListener on PiRtcService through
 * onRemoteAudioStats, tagged with the owning RoomEventHandler's source.
 */
package app.im.service;

import app.im.service.PiRtcService.RoomEventHandler;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class UserStateRunnable implements Runnable {
    public final int state;
    public final RoomEventHandler owner;
    public final String userId;

    public UserStateRunnable(String str, int i, RoomEventHandler roomEventHandler) {
        this.userId = str;
        this.state = i;
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        String str = this.userId;
        int i = this.state;
        RoomEventHandler this$0 = this.owner;
        // A null uid or owner fails the Kotlin check and throws before any listener runs.
        Intrinsics.checkNotNullParameter(str, "$uid");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PiRtcService service = PiRtcService.INSTANCE;
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            // The integer is passed on unchanged.
            it.next().onRemoteAudioStats(str, i, this$0.source);
        }
    }
}
