/*
 * Sends an RTC join result (room id, error code and join type) to Unity as JSON through
 * UnityBridge, then records whether Unity answered with a 2xx code and logs the whole object as
 * join event 4.
 */
package app.im.presenter

import app.im.event.IMLog
import app.im.event.RtcJoinLogger
import pi.unity.bridge.handlers.UnityBridge
import org.json.JSONObject

suspend fun callUnityJoinRoomResult(rtcRoomId: Long, errorCode: Int, joinType: Int) {
    val jsonObject = JSONObject()
    jsonObject.put("RTCRoomId", rtcRoomId)
    jsonObject.put("errorCode", errorCode)
    jsonObject.put("joinType", joinType)
    val string = jsonObject.toString()
    IMLog.logInfo("GameRtcService", "callUnityJoinRoomResult start callback $rtcRoomId")
    val response = UnityBridge.callUnity("joinRTCResult", string)
    val code = response.code
    // Any 2xx response code counts as success
    jsonObject.put("callUnitySuccess", code in 200..299)
    RtcJoinLogger.logJoinEvent(4, "callUnityJoinRoomResult", rtcRoomId, jsonObject)
    IMLog.logInfo("GameRtcService", "callUnityJoinRoomResult $jsonObject")
}
