/*
 * Passes a leave-stage result for an RTC room to Unity as JSON, then logs the payload along with
 * whether Unity answered with a 2xx status.
 */
package app.im.presenter

import app.im.event.IMLog
import org.json.JSONObject
import pi.unity.bridge.handlers.UnityBridge
import java.net.HttpURLConnection

internal suspend fun leaveDaisResultCallback(rtcRoomId: Long, errorCode: Int, joinType: Int) {
    val callbackParam = JSONObject()
    callbackParam.put("RTCRoomId", rtcRoomId)
    callbackParam.put("errorCode", errorCode)
    callbackParam.put("joinType", joinType)
    val param = callbackParam.toString()
    IMLog.logInfo(
        "GameRtcService",
        "callUnityLeaveDaisResult start callback $rtcRoomId"
    )
    val response = UnityBridge.callUnityHard("requestLeaveStageResult", param)
    // The flag is added after the string sent to Unity was built, so it reaches only the log. For
    // example, a code of 200 gives true and 404 gives false.
    callbackParam.put(
        "callUnitySuccess",
        !(HttpURLConnection.HTTP_OK > response.code || response.code > 299)
    )
    IMLog.logInfo("GameRtcService", "callUnityLeaveDaisResult $callbackParam")
}
