/*
 * Lists the audio mixing modes; RtcManager's mixingTypeMap translates each one to the engine's
 * AudioMixingType.
 */
package rtc;

public enum MixingMode {
  AUDIO_MIXING_TYPE_PLAYOUT,
  AUDIO_MIXING_TYPE_PUBLISH,
  AUDIO_MIXING_TYPE_PLAYOUT_PUBLISH
}
