/*
 * Registers audio state listeners and exposes the RTC engine, which may be null.
 */
package app.im.service

import rtc.RtcManager

interface AudioStateSource {
    fun addAudioStateListener(listener: AudioStateListener)
    fun removeAudioStateListener(listener: AudioStateListener)
    fun getAudioEngine(): RtcManager?
}
