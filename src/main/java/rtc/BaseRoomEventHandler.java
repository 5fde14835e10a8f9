/*
 * Declares an abstract room event handler on top of the RTC engine's IRTCRoomEventHandler. It
 * re-declares the room callbacks as abstract, so a concrete handler must supply each one. Only the
 * two per-stream statistics callbacks get empty bodies. The engine invokes these methods, and
 * subclasses decide what each event does.
 */
package rtc;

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

/**
 * Each override below is abstract, so the compiler rejects any concrete subclass that leaves one
 * out instead of letting it fall back on the parent's version. Adding another abstract callback
 * here breaks every existing concrete subclass until it implements that callback.
 */
public abstract class BaseRoomEventHandler extends IRTCRoomEventHandler {
    @Override
    public abstract void onJoinRoomResult(String roomId, String uid, int errorCode, int joinType, int elapsed);

    @Override
    public abstract void onLeaveRoom(IRTCEngineEventHandler.RTCRoomStats stats);

    @Override
    public abstract void onRoomError(int err);

    @Override
    public abstract void onRoomWarning(int warn);

    @Override
    public abstract void onUserJoined(UserInfo userInfo, int elapsed);

    @Override
    public abstract void onUserLeave(String uid, int reason);

    /**
     * Camera and microphone publishing arrive here, while screen publishing arrives on
     * onUserPublishScreen. A subclass that tracks remote media has to handle both.
     */
    @Override
    public abstract void onUserPublishStream(String uid, RTCEngine.MediaStreamType type);

    @Override
    public abstract void onUserPublishScreen(String uid, RTCEngine.MediaStreamType type);

    /**
     * Unpublishing is also split between stream and screen, and both variants carry a
     * StreamRemoveReason alongside the media type.
     */
    @Override
    public abstract void onUserUnPublishStream(String uid, RTCEngine.MediaStreamType type, IRTCEngineEventHandler.StreamRemoveReason reason);

    @Override
    public abstract void onUserUnPublishScreen(String uid, RTCEngine.MediaStreamType type, IRTCEngineEventHandler.StreamRemoveReason reason);

    /**
     * Room-wide and per-user messages each come as text and as binary, across four separate
     * callbacks; a subclass must implement all four even if it uses only one kind.
     */
    @Override
    public abstract void onRoomMessageReceived(String uid, String message);

    @Override
    public abstract void onRoomBinaryMessageReceived(String uid, ByteBuffer message);

    @Override
    public abstract void onUserMessageReceived(String uid, String message);

    @Override
    public abstract void onUserBinaryMessageReceived(String uid, ByteBuffer message);

    /**
     * Send outcomes are matched back to their send call by msgid, with user and room messages
     * reported through separate callbacks.
     */
    @Override
    public abstract void onUserMessageSendResult(long msgid, int error);

    @Override
    public abstract void onRoomMessageSendResult(long msgid, int error);

    @Override
    public abstract void onUserMuteAudio(String uid, MuteState muted);

    @Override
    public abstract void onUserMuteVideo(String uid, MuteState muted);

    @Override
    public abstract void onUserStartAudioCapture(String uid);

    @Override
    public abstract void onUserStopAudioCapture(String uid);

    @Override
    public abstract void onUserStartVideoCapture(String uid);

    @Override
    public abstract void onUserStopVideoCapture(String uid);

    @Override
    public abstract void onStreamSubscribed(int stateCode, String userId, SubscribeConfig info);

    @Override
    public abstract void onFirstRemoteVideoFrameDecoded(RemoteStreamKey streamKey, VideoFrameInfo info);

    @Override
    public abstract void onFirstRemoteVideoFrameRendered(RemoteStreamKey streamKey, VideoFrameInfo info);

    @Override
    public abstract void onRemoteVideoSizeChanged(RemoteStreamKey streamKey, VideoFrameInfo info);

    @Override
    public abstract void onFirstRemoteAudioFrame(RemoteStreamKey streamKey);

    @Override
    public abstract void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo info);

    @Override
    public abstract void onLocalVideoSizeChanged(StreamIndex index, VideoFrameInfo info);

    @Override
    public abstract void onFirstLocalAudioFrame(StreamIndex index);

    @Override
    public abstract void onAudioVolumeIndication(IRTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume, int magnification);

    @Override
    public abstract void onVideoStreamBanned(String userId, boolean banned);

    @Override
    public abstract void onAudioStreamBanned(String userId, boolean banned);

    @Override
    public abstract void onUserEnableLocalAudio(String userId, boolean enabled);

    @Override
    public abstract void onStreamPublishSuccess(String userId, boolean isScreen);

    @Override
    public abstract void onRtcStats(IRTCEngineEventHandler.RTCRoomStats stats);

    @Override
    public abstract void onTokenWillExpire();

    /**
     * These stream add and remove callbacks are abstract alongside the publish and unpublish ones,
     * so a subclass must implement both families even if it relies on only one.
     */
    @Override
    public abstract void onStreamAdd(RTCStream stream);

    @Override
    public abstract void onStreamRemove(RTCStream stream, IRTCEngineEventHandler.StreamRemoveReason reason);

    /**
     * This has an empty body rather than being abstract, so subclasses may ignore local per-stream
     * statistics and override only when they need them.
     */
    @Override
    public void onLocalStreamStats(IRTCEngineEventHandler.LocalStreamStats stats){

    }

    /**
     * Like onLocalStreamStats, this is optional for subclasses and does nothing unless overridden.
     */
    @Override
    public void onRemoteStreamStats(IRTCEngineEventHandler.RemoteStreamStats stats){

    }
}
