// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the engine, here
// only the types that its callers name. No engine is present in this build.
package com.ss.bytertc.engine;

import android.content.Context;

import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.MuteState;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;

public abstract class RTCEngine {

    /** Audio scenario the engine tunes its audio path for. */
    public enum AudioScenarioType {
        AUDIO_SCENARIO_MUSIC,
        AUDIO_SCENARIO_HIGHQUALITY_COMMUNICATION,
        AUDIO_SCENARIO_COMMUNICATION,
        AUDIO_SCENARIO_MEDIA,
        AUDIO_SCENARIO_GAME_STREAMING
    }

    /**
     * Creates the engine. With no engine in this build, the result is a local engine that keeps
     * the settings made on it and whose rooms connect to nothing.
     */
    public static RTCEngine create(Context context, String appId, IRTCEngineEventHandler handler) {
        return new LocalRTCEngine(appId, handler);
    }

    /** Turns on periodic audio property reports to the engine's event handler. */
    public abstract void enableAudioPropertiesReport(AudioPropertiesConfig config);

    /** Creates a room object for roomId; joining it is a separate call on the room. */
    public abstract IRTCRoom createRoom(String roomId);

    public abstract void startAudioCapture();

    public abstract void stopAudioCapture();

    /** Mutes or unmutes the local audio that is sent. */
    public abstract void muteLocalAudio(MuteState state);

    /** The manager of the engine's audio mixes. */
    public abstract IAudioMixingManager getAudioMixingManager();

    /** Kind of media stream that is published or unpublished. */
    public enum MediaStreamType {
        RTC_MEDIA_STREAM_TYPE_AUDIO
    }

    /** Room profile given when joining. */
    public enum ChannelProfile {
        CHANNEL_PROFILE_COMMUNICATION
    }
}
