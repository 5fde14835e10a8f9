/*
 * Forwards a user's speaking flag to every AudioStateListener on PiRtcService through
 * onAudioStatus, with a fixed source of 1.
 */
package app.im.service;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class UserSpeakingRunnable implements Runnable {
    public final boolean speaking;
    public final String userId;

    public UserSpeakingRunnable(String str, boolean z) {
        this.userId = str;
        this.speaking = z;
    }

    @Override
    public final void run() {
        String str = this.userId;
        boolean z = this.speaking;
        Intrinsics.checkNotNullParameter(str, "$uid");
        PiRtcService service = PiRtcService.INSTANCE;
        Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
        while (it.hasNext()) {
            // This is the same callback UserMuteRunnable uses, so listeners receive speaking and
            // mute flags through one method.
            it.next().onAudioStatus(str, z, 1);
        }
    }
}
