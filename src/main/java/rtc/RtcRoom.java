/*
 * Wraps one engine room, relaying the engine's room events to a BaseRoomEventHandler and keeping
 * local state that those events and its own setters share. The constructor installs an anonymous
 * IRTCRoomEventHandler that passes most callbacks through unchanged; the join-result and user join
 * and leave callbacks also change room state. onUserJoined adds to userIds and onUserLeave removes
 * from it, and setVolume walks that list. audioPublished links setAudioPublished to
 * onJoinRoomResult, which publishes local audio after a successful join only while the flag is
 * true.
 */
package rtc;

import com.ss.bytertc.engine.IRTCRoom;
import com.ss.bytertc.engine.MultiRoomConfig;
import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.hybrid.monitor.util.CommonUtils;

public class RtcRoom {
    /**
     * Engine room handle. Its handler is set once in the constructor, and RtcManager.destroyRoom
     * calls its destroy.
     */
    public IRTCRoom room;
    /**
     * Set by RtcManager.createRoom right after construction and used as the key when the manager
     * removes this room; it is null until then.
     */
    public String roomId;
    /**
     * Raw list of remote uid strings in join order. A uid that joins twice is kept twice, and
     * onUserLeave removes only one occurrence.
     */
    public List userIds = new ArrayList();
    /**
     * Playback volume applied to each remote user, starting at 100; setVolume updates it and
     * onUserJoined reads it.
     */
    public int volume = 100;
    /**
     * Whether local audio should be published, as last set by setAudioPublished.
     */
    private volatile boolean audioPublished = true;

    /**
     * Stores the room, then installs a relay handler only when a listener is given. With a null
     * listener no handler is set here, so none of the callbacks below run: userIds stays empty,
     * joiners get no volume, and no automatic publish follows a join.
     */
    public RtcRoom(IRTCRoom room, BaseRoomEventHandler listener) {
        CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "init room: " + room + " listener: " + listener);
        this.room = room;
        if(listener == null) {
            CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "PiMetaRTCRoomOnInfoListener is null");
        }
        else {
            // The anonymous handler captures listener directly and reads or changes this wrapper's
            // fields through RtcRoom.this.
            room.setRTCRoomEventHandler(new IRTCRoomEventHandler() {
                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onLocalStreamStats(IRTCEngineEventHandler.LocalStreamStats stats) {
                    // Local stream stats are not forwarded; the call only checks that listener is
                    // non-null, which always holds because this handler is installed only for a
                    // non-null listener.
                    Objects.requireNonNull(listener);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onAudioStreamBanned(String uid, boolean banned) {
                    // Plain relays like this one pass every argument through unchanged and keep no
                    // state.
                    listener.onAudioStreamBanned(uid, banned);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onAudioVolumeIndication(IRTCEngineEventHandler.AudioVolumeInfo[] audioInfos, int totalVolume, int index) {
                    listener.onAudioVolumeIndication(audioInfos, totalVolume, index);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onFirstLocalAudioFrame(StreamIndex index) {
                    listener.onFirstLocalAudioFrame(index);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onFirstLocalVideoFrameCaptured(StreamIndex index, VideoFrameInfo info) {
                    listener.onFirstLocalVideoFrameCaptured(index, info);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onFirstRemoteAudioFrame(RemoteStreamKey key) {
                    listener.onFirstRemoteAudioFrame(key);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onFirstRemoteVideoFrameDecoded(RemoteStreamKey key, VideoFrameInfo info) {
                    listener.onFirstRemoteVideoFrameDecoded(key, info);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onFirstRemoteVideoFrameRendered(RemoteStreamKey key, VideoFrameInfo info) {
                    listener.onFirstRemoteVideoFrameRendered(key, info);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onJoinRoomResult(String roomId, String uid, int error, int elapsed, int joinType) {
                    // The listener is told first, so it sees the result before any automatic
                    // publish; a non-zero error skips publishing.
                    listener.onJoinRoomResult(roomId, uid, error, elapsed, joinType);
                    // Publishes local audio after a successful join result, unless audio publishing
                    // was turned off.
                    if(error == 0 && RtcRoom.this.audioPublished) {
                        // This uses the captured constructor parameter, which is the same object
                        // stored in this.room.
                        room.publishStream(RTCEngine.MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO);
                    }
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onLeaveRoom(IRTCEngineEventHandler.RTCRoomStats stats) {
                    listener.onLeaveRoom(stats);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onLocalVideoSizeChanged(StreamIndex index, VideoFrameInfo info) {
                    listener.onLocalVideoSizeChanged(index, info);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRemoteStreamStats(IRTCEngineEventHandler.RemoteStreamStats stats) {
                    // Remote stream stats are dropped in the same way as local ones; only the
                    // non-null check runs.
                    Objects.requireNonNull(listener);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRemoteVideoSizeChanged(RemoteStreamKey key, VideoFrameInfo info) {
                    listener.onRemoteVideoSizeChanged(key, info);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
                    listener.onRoomBinaryMessageReceived(uid, message);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRoomError(int error) {
                    // Errors, and warnings below, are logged under the same prefix before they are
                    // relayed, so both show up in the meta log whatever the listener does with
                    // them.
                    CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "warn or error error:" + error);
                    listener.onRoomError(error);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRoomMessageReceived(String uid, String message) {
                    listener.onRoomMessageReceived(uid, message);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRoomMessageSendResult(long messageId, int error) {
                    listener.onRoomMessageSendResult(messageId, error);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRoomWarning(int warn) {
                    CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "warn or error warn:" + warn);
                    listener.onRoomWarning(warn);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onRtcStats(IRTCEngineEventHandler.RTCRoomStats stats) {
                    listener.onRtcStats(stats);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onStreamAdd(RTCStream stream) {
                    listener.onStreamAdd(stream);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onStreamPublishSuccess(String userId, boolean isScreen) {
                    listener.onStreamPublishSuccess(userId, isScreen);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onStreamRemove(RTCStream stream, IRTCEngineEventHandler.StreamRemoveReason reason) {
                    listener.onStreamRemove(stream, reason);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onStreamSubscribed(int errorCode, String userId, SubscribeConfig info) {
                    listener.onStreamSubscribed(errorCode, userId, info);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onTokenWillExpire() {
                    listener.onTokenWillExpire();
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
                    listener.onUserBinaryMessageReceived(uid, message);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserEnableLocalAudio(String uid, boolean enable) {
                    listener.onUserEnableLocalAudio(uid, enable);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserJoined(UserInfo userInfo, int elapsed) {
                    // The volume is set before the uid is tracked and before the listener hears of
                    // the join, so the new user already plays at the room level. Example: after
                    // setVolume(40), a user who joins gets 40 here.
                    RtcRoom.this.room.setRemoteAudioPlaybackVolume(userInfo.getUid(), RtcRoom.this.volume);
                    RtcRoom.this.userIds.add(userInfo.getUid());
                    listener.onUserJoined(userInfo, elapsed);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserLeave(String uid, int reason) {
                    // uid is a String, so this calls List.remove(Object), not the index form. It
                    // drops the first equal entry, or nothing if the uid was never tracked.
                    RtcRoom.this.userIds.remove(uid);
                    listener.onUserLeave(uid, reason);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserMessageReceived(String uid, String message) {
                    listener.onUserMessageReceived(uid, message);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserMessageSendResult(long messageId, int error) {
                    listener.onUserMessageSendResult(messageId, error);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserMuteAudio(String uid, MuteState muteState) {
                    listener.onUserMuteAudio(uid, muteState);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserMuteVideo(String uid, MuteState muteState) {
                    listener.onUserMuteVideo(uid, muteState);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserPublishScreen(String uid, RTCEngine.MediaStreamType type) {
                    listener.onUserPublishScreen(uid, type);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserPublishStream(String uid, RTCEngine.MediaStreamType type) {
                    listener.onUserPublishStream(uid, type);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserStartAudioCapture(String uid) {
                    listener.onUserStartAudioCapture(uid);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserStartVideoCapture(String uid) {
                    listener.onUserStartVideoCapture(uid);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserStopAudioCapture(String uid) {
                    listener.onUserStopAudioCapture(uid);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserStopVideoCapture(String uid) {
                    listener.onUserStopVideoCapture(uid);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserUnPublishScreen(String uid, RTCEngine.MediaStreamType type, IRTCEngineEventHandler.StreamRemoveReason reason) {
                    listener.onUserUnPublishScreen(uid, type, reason);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onUserUnPublishStream(String uid, RTCEngine.MediaStreamType type, IRTCEngineEventHandler.StreamRemoveReason reason) {
                    listener.onUserUnPublishStream(uid, type, reason);
                }

                @Override  // com.ss.bytertc.engine.handler.IRTCRoomEventHandler
                public void onVideoStreamBanned(String uid, boolean banned) {
                    listener.onVideoStreamBanned(uid, banned);
                }
            });
        }
    }

    public int getVolume() {
        CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "getVolume: " + this.volume);
        return this.volume;
    }

    /**
     * s is the user id, and s1 is passed to joinRoom as its first argument. Returns true only when
     * joinRoom returns 0; onJoinRoomResult gets its own error code for the join.
     */
    public boolean join(String s, String s1) {
        CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "join userId: " + s);
        // The same communication-profile config with two fixed flags is built for every join.
        MultiRoomConfig multiRoomConfig = new MultiRoomConfig(RTCEngine.ChannelProfile.CHANNEL_PROFILE_COMMUNICATION, true, false);
        return this.room.joinRoom(s1, UserInfo.create(s, ""), multiRoomConfig) == 0;
    }

    /**
     * The flag is stored before the engine calls, so a join result that arrives afterwards follows
     * the new choice. Visibility and the audio publish are always switched together, even though
     * the log line mentions only visibility.
     */
    public void setAudioPublished(boolean z) {
        CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "setUserVisibility: " + z + "room:" + this.room);
        this.audioPublished = z;
        this.room.setUserVisibility(z);
        if(z) {
            this.room.publishStream(RTCEngine.MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO);
        }
        else {
            this.room.unpublishStream(RTCEngine.MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO);
        }
    }

    /**
     * Stores the level for users who join later, then applies it to each tracked uid. Example:
     * with userIds [a, b], setVolume(50) makes two setRemoteAudioPlaybackVolume calls, and a later
     * joiner c also gets 50 in onUserJoined.
     */
    public void setVolume(int volume) {
        CommonUtils.logMetaInfo(4, "PiMetaRTCRoom", "setVolume: " + volume);
        this.volume = volume;
        for(int i = 0; i < this.userIds.size(); i++) {
            // The cast is needed because userIds is a raw List.
            this.room.setRemoteAudioPlaybackVolume((String)this.userIds.get(i), volume);
        }
    }
}
