// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the base class of
// a room's event handlers, which the engine calls back with the room's events. No engine is
// present, so nothing calls it; every event does nothing unless a subclass overrides it.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.RTCEngine;
import com.ss.bytertc.engine.RTCStream;
import com.ss.bytertc.engine.SubscribeConfig;
import com.ss.bytertc.engine.UserInfo;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;

import java.nio.ByteBuffer;

public abstract class IRTCRoomEventHandler {

    public void onJoinRoomResult(String roomId, String uid, int errorCode, int joinType, int elapsed) {
    }

    public void onLeaveRoom(IRTCEngineEventHandler.RTCRoomStats stats) {
    }

    public void onRoomError(int err) {
    }

    public void onRoomWarning(int warn) {
    }

    public void onUserJoined(UserInfo userInfo, int elapsed) {
    }

    public void onUserLeave(String uid, int reason) {
    }

    public void onUserPublishStream(String uid, RTCEngine.MediaStreamType type) {
    }

    public void onUserPublishScreen(String uid, RTCEngine.MediaStreamType type) {
    }

    public void onUserUnPublishStream(String uid, RTCEngine.MediaStreamType type, IRTCEngineEventHandler.StreamRemoveReason reason) {
    }

    public void onUserUnPublishScreen(String uid, RTCEngine.MediaStreamType type, IRTCEngineEventHandler.StreamRemoveReason reason) {
    }

    public void onRoomMessageReceived(String uid, String message) {
    }

    public void onRoomBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onUserMessageReceived(String uid, String message) {
    }

    public void onUserBinaryMessageReceived(String uid, ByteBuffer message) {
    }

    public void onUserMessageSendResult(long msgid, int error) {
    }

    public void onRoomMessageSendResult(long msgid, int error) {
    }

    public void onUserMuteAudio(String uid, MuteState muted) {
    }

    public void onUserMuteVideo(String uid, MuteState muted) {
    }

    public void onUserStartAudioCapture(String uid) {
    }

    public void onUserStopAudioCapture(String uid) {
    }

    public void onUserStartVideoCapture(String uid) {
    }

    public void onUserStopVideoCapture(String uid) {
    }

    public void onStreamSubscribed(int stateCode, String userId, SubscribeConfig info) {
    }

    public void onFirstRemoteVideoFrameDecoded(RemoteStreamKey streamKey, VideoFrameInfo info) {
    }

    public void onFirstRemoteVideoFrameRendered(RemoteStreamKey streamKey, VideoFrameInfo info) {
    }

    public void onRemoteVideoSizeChanged(RemoteStreamKey streamKey, VideoFrameInfo info) {
    }

    public void onFirstRemoteAudioFrame(RemoteStreamKey streamKey) {
    }

    public void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo info) {
    }

    public void onLocalVideoSizeChanged(StreamIndex index, VideoFrameInfo info) {
    }

    public void onFirstLocalAudioFrame(StreamIndex index) {
    }

    public void onAudioVolumeIndication(IRTCEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume, int magnification) {
    }

    public void onVideoStreamBanned(String userId, boolean banned) {
    }

    public void onAudioStreamBanned(String userId, boolean banned) {
    }

    public void onUserEnableLocalAudio(String userId, boolean enabled) {
    }

    public void onStreamPublishSuccess(String userId, boolean isScreen) {
    }

    public void onRtcStats(IRTCEngineEventHandler.RTCRoomStats stats) {
    }

    public void onTokenWillExpire() {
    }

    public void onStreamAdd(RTCStream stream) {
    }

    public void onStreamRemove(RTCStream stream, IRTCEngineEventHandler.StreamRemoveReason reason) {
    }

    public void onLocalStreamStats(IRTCEngineEventHandler.LocalStreamStats stats) {
    }

    public void onRemoteStreamStats(IRTCEngineEventHandler.RemoteStreamStats stats) {
    }
}
