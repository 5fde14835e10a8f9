/*
 * Logs RTC engine callbacks for debugging: each override writes the event name and its arguments
 * under the PiRtcService tag. The two audio-properties reports and the room-stats callback first
 * hand off to the parent listener. Warnings go to PiLog at warning level instead of IMLog debug.
 * The class is open and its overrides are not final, so a subclass can replace any single callback
 * while keeping the logging for the rest.
 */
package app.im.service

import app.im.event.IMLog
import com.bytedance.android.pi.log.PiLog
import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.data.VideoFrameInfo
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import org.json.JSONObject
import rtc.RtcEngineListener

open class RtcEventLogger : RtcEngineListener() {

    override fun onAudioEffectFinished(soundId: Int) {
        IMLog.logDebug(TAG, "onAudioEffectFinished, soundId:${soundId}")
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        IMLog.logDebug(
            TAG,
            "onConnectionStateChanged, state:${state}, reason:${reason}"
        )
    }


    override fun onError(error: Int) {
        IMLog.logDebug(TAG, "onError, error:$error")
    }

    override fun onFirstLocalAudioFrame(index: StreamIndex?) {
        IMLog.logDebug(TAG, "onFirstLocalAudioFrame, $index")
    }

    override fun onFirstLocalVideoFrameCaptured(
        streamIndex: StreamIndex,
        info: VideoFrameInfo?
    ) {
        IMLog.logDebug(TAG, "onFirstLocalVideoFrame, :$info")
    }

    override fun onFirstRemoteAudioFrame(key: RemoteStreamKey?) {
        IMLog.logDebug(TAG, "onFirstRemoteAudioFrame, :$key")
    }

    override fun onFirstRemoteVideoFrameRendered(
        key: RemoteStreamKey?,
        info: VideoFrameInfo?
    ) {
        IMLog.logDebug(TAG, "onFirstRemoteVideoDecoded, $info")
    }

    override fun onLeaveRoom(stats: IRTCEngineEventHandler.RTCRoomStats?) {
        IMLog.logDebug(TAG, "onLeaveChannel, stats:null")
    }

    /**
     * Local audio-property reports are passed straight to the parent without being logged; the
     * remote report below is handled the same way.
     */
    override fun onLocalAudioPropertiesReport(infos: Array<LocalAudioPropertiesInfo>?) {
        super.onLocalAudioPropertiesReport(infos)
    }

    override fun onLogReport(logType: String, logExtr: JSONObject) {
        IMLog.logDebug(TAG, "onLogReport, log_type:${logType}, logExtr:$logExtr")
    }

    override fun onLocalStreamStats(stats: IRTCEngineEventHandler.LocalStreamStats?) {
        IMLog.logDebug(TAG, "onLocalStreamStats, :$stats")
    }

    override fun onRemoteAudioPropertiesReport(infos: Array<RemoteAudioPropertiesInfo>?, i: Int) {
        super.onRemoteAudioPropertiesReport(infos,i)

    }

    override fun onRemoteStreamStats(stats: IRTCEngineEventHandler.RemoteStreamStats?) {
        IMLog.logDebug(TAG, "onRemoteStreamStats, :$stats")
    }

    /**
     * The parent's handling runs before logging, and the stats object is wrapped in a one-element
     * array so contentToString prints it in brackets, as "[stats]".
     */
    override fun onRoomStats(stats: IRTCEngineEventHandler.RTCRoomStats?){
        super.onRoomStats(stats)
        val data = arrayOf<Any?>(stats)
        IMLog.logDebug(TAG, "onExtraCallback, type:11, data:${data.contentToString()}")
    }


    override fun onUserStartVideoCapture(uid: String) {
        IMLog.logDebug(TAG, "onUserStartVideoCapture, uid:$uid")
    }

    override fun onUserStopVideoCapture(uid: String) {
        IMLog.logDebug(TAG, "onUserStopVideoCapture, uid:$uid")
    }

    override fun onWarning(warn: Int) {
        // The resulting tag is "IMLOGPiRtcService", unlike the plain TAG that the debug lines use.
        PiLog.w("IMLOG" + TAG, "onWarning, warn:$warn")
    }

    /**
     * TAG is shared by every debug line in this class and by the warning tag.
     */
    companion object {
        const val TAG = "PiRtcService"
    }
}
