/*
 * Lists the audio scenarios a caller can pick; RtcManager's scenarioMap maps each one to an engine
 * scenario type.
 */
package rtc;

public enum AudioScenario {
  AUDIO_SCENARIO_MUSIC,
  AUDIO_SCENARIO_HIGHQUALITY_COMMUNICATION,
  AUDIO_SCENARIO_COMMUNICATION,
  AUDIO_SCENARIO_MEDIA,
  AUDIO_SCENARIO_GAME_STREAMING
}
