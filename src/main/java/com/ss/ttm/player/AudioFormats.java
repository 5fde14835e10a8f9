/*
 * Reports whether any installed audio effect's implementor contains a fixed vendor name, and
 * caches the answer in static flags after the first query. It also lists a table of sample rates.
 */
package com.ss.ttm.player;

import android.media.audiofx.AudioEffect;

@Keep
public class AudioFormats
{
  public static boolean dolbyLicensed = false;
  public static boolean dolbyQueried = false;
  public static final int[] SUPPORTED_SAMPLE_RATES = { 4000, 8000, 11025, 16000, 22050, 32000, 37800, 44056, 44100, 47250, 48000, 50000, 50400, 88200, 96000, 176400, 192000, 352800, 2822400, 5644800 };
  
  @CalledByNative
  public static boolean isLicencedDolbyDevice()
  {
    // After the first call the cached result is returned, and effects are not queried again.
    if (dolbyQueried) {
      return dolbyLicensed;
    }
    AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
    int count = descriptors.length;
    int i = 0;
    while (i < count)
    {
      if (descriptors[i].implementor.contains("Dolby Laboratories"))
      {
        dolbyLicensed = true;
        break;
      }
      i += 1;
    }
    dolbyQueried = true;
    return dolbyLicensed;
  }
}
