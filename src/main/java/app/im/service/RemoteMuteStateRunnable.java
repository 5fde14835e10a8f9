/*
 * Works like RemoteAudioMuteRunnable but with a fixed source of 1. It turns a non-null user id and
 * mute state into a RemoteAudioState and hands it to each AudioStateListener on PiRtcService.
 */
package app.im.service;

import com.ss.bytertc.engine.data.MuteState;

import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

public final class RemoteMuteStateRunnable implements Runnable {
    public final MuteState muteState;
    public final String userId;

    public RemoteMuteStateRunnable(String str, MuteState muteState) {
        this.userId = str;
        this.muteState = muteState;
    }

    @Override
    public final void run() {
        RemoteAudioState remoteAudioState;
        String str = this.userId;
        MuteState muteState = this.muteState;
        if (str != null && muteState != null) {
            PiRtcService service = PiRtcService.INSTANCE;
            Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
            while (it.hasNext()) {
                AudioStateListener next = it.next();
                // Ordinal 0 maps to START and 1 maps to STOP. Any other ordinal throws on the
                // first pass through the loop, so no listener is notified.
                int ordinal = muteState.ordinal();
                if (ordinal == 0) {
                    remoteAudioState = RemoteAudioState.REMOTE_AUDIO_STATE_START;
                } else if (ordinal == 1) {
                    remoteAudioState = RemoteAudioState.REMOTE_AUDIO_STATE_STOP;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                next.onRemoteAudioStateChanged(str, remoteAudioState, 1);
            }
        }
    }
}
