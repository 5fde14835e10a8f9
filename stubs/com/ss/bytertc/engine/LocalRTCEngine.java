// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the engine that
// RTCEngine.create returns in this build. There is no audio device or server behind it: it keeps
// what is set on it (capture, mute, report config, mix volumes) and hands out LocalRTCRoom rooms.
// Audio property reports run on a daemon timer at the configured interval.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.utils.AudioFrame;

import com.ss.bytertc.engine.data.AudioMixingType;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.AudioPropertiesInfo;
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class LocalRTCEngine extends RTCEngine {
    final String appId;
    final IRTCEngineEventHandler handler;
    AudioPropertiesConfig audioPropertiesConfig;
    /** Sends the audio property reports; null while they are off. */
    private Timer reportTimer;
    boolean capturing;
    /** The local mic starts closed, as the app's mic button shows it, until the app opens it. */
    MuteState localAudioMute = MuteState.MUTE_STATE_ON;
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
    public synchronized void enableAudioPropertiesReport(AudioPropertiesConfig config) {
        audioPropertiesConfig = config;
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
        if (config == null || config.interval <= 0 || handler == null) {
            return;
        }
        reportTimer = new Timer("rtc-audio-properties", true);
        reportTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // No microphone is behind this stand-in: the captured audio of the main stream is
                // silence, muted or not. Its rooms have no remote users, so there is no remote report.
                handler.onLocalAudioPropertiesReport(new LocalAudioPropertiesInfo[]{
                        new LocalAudioPropertiesInfo(StreamIndex.STREAM_INDEX_MAIN, new AudioPropertiesInfo(0))});
            }
        }, config.interval, config.interval);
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
