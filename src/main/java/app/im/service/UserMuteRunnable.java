/*
 * Reports whether one user is muted to every AudioStateListener on PiRtcService, tagged with the
 * owning RoomEventHandler's source.
 */
package app.im.service;

import app.im.service.PiRtcService.RoomEventHandler;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class UserMuteRunnable implements Runnable {
    public final boolean muted;
    public final RoomEventHandler owner;
    public final String userId;

    public UserMuteRunnable(String str, boolean z, RoomEventHandler roomEventHandler) {
        this.userId = str;
        this.muted = z;
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        String str = this.userId;
        boolean z = this.muted;
        RoomEventHandler this$0 = this.owner;
        // Both the uid and the owner must be non-null; the Kotlin checks throw before any listener
        // is called.
        Intrinsics.checkNotNullParameter(str, "$uid");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PiRtcService service = PiRtcService.INSTANCE;
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            // The muted flag is passed on exactly as given.
            it.next().onAudioStatus(str, z, this$0.source);
        }
    }
}
