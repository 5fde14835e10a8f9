/*
 * Packs the room id and uid into a JSON string, sends it to Unity as a banRTCMember call, then
 * logs it.
 */
package im.view.holder

import app.im.event.IMLog
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

suspend fun banRtcMember(rtcRoomId: Long, uid: String) {
    val params = JSONObject()
    params.put("RTCRoomId", rtcRoomId)
    params.put("uid", uid)
    val paramsStr = params.toString()
    UnityBridge.callUnityHard("banRTCMember", paramsStr)
    IMLog.logInfo("GameRtcService", "banRTCMember $paramsStr")
}
