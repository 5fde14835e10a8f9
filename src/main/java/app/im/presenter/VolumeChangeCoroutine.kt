/*
 * Sends one setVolume call to Unity per map entry, with volume 100 for true and 0 for false. For
 * example, 42 to false sends {"uid":42,"volume":0}. A single log follows the loop, and an empty
 * map produces only the log.
 */
package app.im.presenter

import app.im.event.IMLog
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

suspend fun volumeChangeCoroutine(userVolumeMap: Map<Long, Boolean>) {
    for (entry in userVolumeMap) {
        val uid = entry.key
        val isVolume = entry.value
        var volume = 0
        if (isVolume) {
            volume = 100
        } else {
            volume = 0
        }
        val json = JSONObject()
        json.put("uid", uid)
        json.put("volume", volume)
        UnityBridge.callUnityHard("setVolume", json.toString())
    }
    IMLog.logInfo("GameRtcService", "callUnityVolumeChange")
}
