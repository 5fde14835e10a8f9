package app.im.presenter

import app.im.event.IMLog
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge

/**
 * Tells the room scene that the client left its RTC room, errorCode saying why: the counterpart
 * of the join result ("leaveRTCResult" beside "joinRTCResult").
 */
suspend fun leaveRtcResultCoroutine(rtcRoomId: Long, errorCode: Int) {
    val param = JSONObject().put("RTCRoomId", rtcRoomId).put("errorCode", errorCode).toString()
    val response = UnityBridge.callUnity("leaveRTCResult", param)
    IMLog.logInfo("GameRtcService", "callUnityLeaveRoomResult $param ${response.code}")
}
