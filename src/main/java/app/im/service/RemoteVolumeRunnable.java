/*
 * Passes one remote user's volume to every AudioStateListener on PiRtcService, tagged with the
 * owning RoomEventHandler's source.
 */
package app.im.service;

import app.im.service.PiRtcService.RoomEventHandler;

import com.ss.bytertc.engine.UserInfo;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteVolumeRunnable implements Runnable {
    public final UserInfo userInfo;
    public final int volume;
    public final RoomEventHandler owner;

    public RemoteVolumeRunnable(UserInfo userInfo, int i, RoomEventHandler roomEventHandler) {
        this.userInfo = userInfo;
        this.volume = i;
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        UserInfo userInfo = this.userInfo;
        int i = this.volume;
        RoomEventHandler this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null UserInfo skips the broadcast entirely, and an empty listener set also sends
        // nothing.
        if (userInfo != null) {
            PiRtcService service = PiRtcService.INSTANCE;
            Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
            while (it.hasNext()) {
                AudioStateListener next = it.next();
                // The uid is read again for each listener and must be non-null; otherwise the
                // Kotlin check throws before that listener is called.
                String uid = userInfo.getUid();
                Intrinsics.checkNotNullExpressionValue(uid, "userInfo.uid");
                next.onUserAudioVolume(uid, i, this$0.source);
            }
        }
    }
}
