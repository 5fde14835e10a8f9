/*
 * Forwards an integer role for one user to every AudioStateListener on PiRtcService through
 * onRemoteAudioStats, with a fixed source of 1.
 */
package app.im.service;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class UserStatusRunnable implements Runnable {
    public final int role;
    public final String userId;

    public UserStatusRunnable(String str, int i) {
        this.userId = str;
        this.role = i;
    }

    @Override
    public final void run() {
        String str = this.userId;
        int i = this.role;
        Intrinsics.checkNotNullParameter(str, "$uid");
        PiRtcService service = PiRtcService.INSTANCE;
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            // Shares this callback with UserStateRunnable, which differs only in taking its source
            // from a RoomEventHandler.
            it.next().onRemoteAudioStats(str, i, 1);
        }
    }
}
