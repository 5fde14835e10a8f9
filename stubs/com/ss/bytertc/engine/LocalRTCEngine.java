// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the engine that
// RTCEngine.create returns in this build. There is no audio device or server behind it: it keeps
// what is set on it (capture, mute, report config, mix volumes) and hands out LocalRTCRoom rooms.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.utils.AudioFrame;

import com.ss.bytertc.engine.data.AudioMixingType;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

import java.util.HashMap;
import java.util.Map;

class LocalRTCEngine extends RTCEngine {
    final String appId;
    final IRTCEngineEventHandler handler;
    AudioPropertiesConfig audioPropertiesConfig;
    boolean capturing;
    MuteState localAudioMute = MuteState.MUTE_STATE_OFF;
    final Map<Integer, Integer> mixVolumes = new HashMap<>();
    final Map<Integer, AudioMixingType> mixTypes = new HashMap<>();
    /** Frames pushed so far, per mix id. */
    final Map<Integer, Integer> pushedFrames = new HashMap<>();

    private final IAudioMixingManager mixingManager = new IAudioMixingManager() {
        @Override
        public void setAudioMixingVolume(int mixId, int volume, AudioMixingType type) {
            mixVolumes.put(mixId, volume);
            mixTypes.put(mixId, type);
        }

        @Override
        public void disableAudioMixingFrame(int mixId) {
            mixVolumes.remove(mixId);
            mixTypes.remove(mixId);
        }

        @Override
        public void pushAudioMixingFrame(int mixId, AudioFrame frame) {
            // There is no audio device here: the frame is only counted under its mix id.
            Integer count = pushedFrames.get(mixId);
            pushedFrames.put(mixId, count == null ? 1 : count + 1);
        }
    };

    LocalRTCEngine(String appId, IRTCEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    @Override
    public void enableAudioPropertiesReport(AudioPropertiesConfig config) {
        audioPropertiesConfig = config;
    }

    @Override
    public IRTCRoom createRoom(String roomId) {
        return new LocalRTCRoom(roomId);
    }

    @Override
    public void startAudioCapture() {
        capturing = true;
    }

    @Override
    public void stopAudioCapture() {
        capturing = false;
    }

    @Override
    public void muteLocalAudio(MuteState state) {
        localAudioMute = state;
    }

    @Override
    public IAudioMixingManager getAudioMixingManager() {
        return mixingManager;
    }
}
