/*
 * Turns a remote user's mute state from the RTC engine into a RemoteAudioState. It passes that
 * state to every AudioStateListener on PiRtcService, tagged with the owning RoomEventHandler's
 * source. Nothing is sent when the user id or the mute state is null.
 */
package app.im.service;

import app.im.service.PiRtcService.RoomEventHandler;

import com.ss.bytertc.engine.data.MuteState;

import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteAudioMuteRunnable implements Runnable {
    public final MuteState muteState;
    public final RoomEventHandler owner;
    public final String userId;

    public RemoteAudioMuteRunnable(String str, MuteState muteState, RoomEventHandler roomEventHandler) {
        this.userId = str;
        this.muteState = muteState;
        this.owner = roomEventHandler;
    }

    @Override
    public final void run() {
        RemoteAudioState remoteAudioState;
        String userId = this.userId;
        MuteState muteState = this.muteState;
        RoomEventHandler this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (userId != null && muteState != null) {
            PiRtcService service = PiRtcService.INSTANCE;
            Iterator<AudioStateListener> it = PiRtcService.listeners.iterator();
            while (it.hasNext()) {
                AudioStateListener next = it.next();
                // Maps by enum position: ordinal 0 becomes REMOTE_AUDIO_STATE_START and ordinal 1
                // becomes REMOTE_AUDIO_STATE_STOP. Any other ordinal throws
                // NoWhenBranchMatchedException out of run() before the current listener is called.
                // The mapping is recomputed for each listener, but it depends only on muteState.
                int ordinal = muteState.ordinal();
                if (ordinal == 0) {
                    remoteAudioState = RemoteAudioState.REMOTE_AUDIO_STATE_START;
                } else if (ordinal == 1) {
                    remoteAudioState = RemoteAudioState.REMOTE_AUDIO_STATE_STOP;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                next.onRemoteAudioStateChanged(userId, remoteAudioState, this$0.source);
            }
        }
    }
}
