/*
 * Turns raw per-user volume samples into speaking-state changes, reported at most once per
 * interval. Each collectChanges call folds its samples into pendingVolumes, where one loud sample
 * keeps a user speaking for the rest of the window. Once the interval has passed, the call returns
 * only the users whose state differs from lastVolumes and starts a new window. The interval and
 * the loudness threshold come from RtcStrategySettings, with VolumeConfig defaults as the
 * fallback.
 */
package app.chat.data

import app.im.service.PiRtcService
import app.im.config.VolumeConfig
import app.party.message.Defaults
import com.bytedance.android.pi.im.settings.RtcStrategySettings
import settings.core.ServiceLocator

class VolumeReporter {

    /**
     * Both settings are read on first access and cached for the life of this instance, so later
     * changes to the settings are not picked up.
     */
    private val reportIntervalProvider = lazy {
        val rtcStrategySettings = ServiceLocator.get(RtcStrategySettings::class.java)
        (rtcStrategySettings.rtcStrategyConfigs() ?: VolumeConfig()).intervalVolumeRefreshUi
    }
    private val volumeThresholdProvider = lazy {
        val rtcStrategySettings = ServiceLocator.get(RtcStrategySettings::class.java)
        (rtcStrategySettings.rtcStrategyConfigs() ?: VolumeConfig()).greenVolumeThreshold
    }

    /**
     * Holds the last state reported per user; a user missing here counts as changed on the first
     * report, even when silent.
     */
    val lastVolumes = mutableMapOf<Long, Boolean>()
    val pendingVolumes = mutableMapOf<Long, Boolean>()
    /**
     * Starting at -1 lets the first call pass the interval check.
     */
    private var lastReportTime = -1L

    fun collectChanges(map: Map<String, Int>): Map<Long, Boolean>? {
        // 合并音量事件
        for ((key, volumeValue) in map) {
            // Keys that are not numeric are skipped.
            val keyValue = key.toLongOrNull() ?: continue
            // For the Defaults.INVALID_ID key, volume is ignored and the entry is silent whenever
            // the mike is muted.
            val isLoud = if (keyValue == Defaults.INVALID_ID && PiRtcService.isMikeMuted) {
                false
            } else {
                volumeValue >= volumeThresholdProvider.value
            }
            // 本周期内只要有一次超过阈值就保持说话状态
            val isSpeaking = if (isLoud) {
                true
            } else {
                // Example with a threshold of 30: samples of 45 and then 10 within one window
                // leave the user true, while 10 alone leaves false.
                pendingVolumes[keyValue] == true
            }
            pendingVolumes[keyValue] = isSpeaking
        }

        // 检查是否到达上报间隔
        if (System.currentTimeMillis() - lastReportTime < reportIntervalProvider.value) {
            // A null result means the window is still open; samples stay pending for a later call.
            return null
        }

        // 检查变化
        val event = mutableMapOf<Long, Boolean>()
        // The window restarts at the time of this report, not at the previous deadline.
        lastReportTime = System.currentTimeMillis()
        for ((keyValue, isSpeaking) in pendingVolumes) {
            // 对比上一次的状态
            if (lastVolumes[keyValue] != isSpeaking) {
                lastVolumes[keyValue] = isSpeaking
                event[keyValue] = isSpeaking
            }
        }
        // After clearing, a user with no samples in the next window produces no event, so their
        // last reported state stands.
        pendingVolumes.clear()

        // An empty map means the interval passed with no change, unlike null.
        return event
    }
}
