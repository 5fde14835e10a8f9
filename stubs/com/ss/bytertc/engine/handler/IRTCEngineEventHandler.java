// Stand-in for the engine event handler of the maker's RTC SDK (com.ss.bytertc, not served by any
// registry): the base class of the app's engine listeners, which the engine calls back with its
// events. No engine is present: the stand-in engine calls only the local audio properties report;
// subclasses override what they need.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;

import org.json.JSONObject;

public abstract class IRTCEngineEventHandler {

    /** Volume of one speaker, as the volume indication reports it. */
    public static class AudioVolumeInfo {
        public String uid;
        public int linearVolume;
    }

    /** Statistics of a room session. */
    public static class RTCRoomStats {
    }

    /** Statistics of the local stream. */
    public static class LocalStreamStats {
    }

    /** Statistics of one remote stream. */
    public static class RemoteStreamStats {
    }

    /** Why a stream was removed. */
    public enum StreamRemoveReason {
        STREAM_REMOVE_REASON_UNPUBLISH
    }

    // Engine callbacks; a listener overrides the ones it handles, the rest are ignored.

    public void onAudioEffectFinished(int soundId) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onFirstLocalAudioFrame(StreamIndex index) {
    }

    public void onFirstLocalVideoFrameCaptured(StreamIndex index, VideoFrameInfo info) {
    }

    public void onFirstRemoteAudioFrame(RemoteStreamKey key) {
    }

    public void onFirstRemoteVideoFrameRendered(RemoteStreamKey key, VideoFrameInfo info) {
    }

    public void onLeaveRoom(RTCRoomStats stats) {
    }

    public void onRoomStats(RTCRoomStats stats) {
    }

    public void onLocalStreamStats(LocalStreamStats stats) {
    }

    public void onRemoteStreamStats(RemoteStreamStats stats) {
    }

    public void onLocalAudioPropertiesReport(LocalAudioPropertiesInfo[] infos) {
    }

    public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] infos, int totalRemoteVolume) {
    }

    public void onLogReport(String logType, JSONObject logContent) {
    }

    public void onUserStartVideoCapture(String uid) {
    }

    public void onUserStopVideoCapture(String uid) {
    }
}
