/*
 * Logs room-level RTC callbacks under the PiRtcService tag, one debug line per event with its
 * arguments. Every override here only logs, and none calls the parent handler. onRoomError and
 * onRoomWarning also write a second line under a devtrace tag. The stream-subscribed and
 * user-unpublish-stream callbacks have empty bodies, so neither writes a log line. The class is
 * abstract, so it is used only through a subclass, which can override any of these callbacks.
 */
package app.im.service

import app.im.event.IMLog
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.RTCStream
import com.ss.bytertc.engine.SubscribeConfig
import com.ss.bytertc.engine.data.MuteState
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.StreamIndex
import com.ss.bytertc.engine.data.VideoFrameInfo
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import rtc.BaseRoomEventHandler
import java.nio.ByteBuffer

abstract class RtcMediaEventLogger : BaseRoomEventHandler() {

    /**
     * Null arguments print as "null" through string templates, so each log line is still written
     * when the engine passes nothing.
     */
    override fun onAudioStreamBanned(uid: String?, banned: Boolean) {
        IMLog.logDebug("PiRtcService", "onAudioStreamBanned uid:$uid, banned:$banned")
    }

    override fun onFirstLocalAudioFrame(index: StreamIndex?) {
        IMLog.logDebug("PiRtcService", "onFirstLocalAudioFrame streamIndex:$index")
    }

    override fun onFirstLocalVideoFrameCaptured(index: StreamIndex?, info: VideoFrameInfo?) {
        IMLog.logDebug("PiRtcService", "onFirstLocalVideoFrameCaptured streamIndex:$index videoFrameInfo:$info")
    }

    override fun onFirstRemoteAudioFrame(remoteStreamKey: RemoteStreamKey?) {
        IMLog.logDebug("PiRtcService", "onFirstRemoteAudioFrame remoteStreamKey:$remoteStreamKey")
    }

    override fun onFirstRemoteVideoFrameDecoded(
        remoteStreamKey: RemoteStreamKey?,
        frameInfo: VideoFrameInfo?
    ) {
        IMLog.logDebug("PiRtcService", "onFirstRemoteVideoFrameDecoded remoteStreamKey:$remoteStreamKey frameInfo:$frameInfo")
    }

    override fun onFirstRemoteVideoFrameRendered(
        remoteStreamKey: RemoteStreamKey?,
        frameInfo: VideoFrameInfo?
    ) {
        IMLog.logDebug("PiRtcService", "onFirstRemoteVideoFrameRendered remoteStreamKey:$remoteStreamKey frameInfo:$frameInfo")
    }

    override fun onLocalVideoSizeChanged(index: StreamIndex?, info: VideoFrameInfo?) {
        IMLog.logDebug("PiRtcService", "onLocalVideoSizeChanged streamIndex:$index frameInfo:$info")
    }

    override fun onRemoteVideoSizeChanged(remoteStreamKey: RemoteStreamKey?, frameInfo: VideoFrameInfo?) {
        IMLog.logDebug("PiRtcService", "onRemoteVideoSizeChanged remoteStreamKey:$remoteStreamKey frameInfo:$frameInfo")
    }

    /**
     * Interpolating a ByteBuffer prints its class with position, limit and capacity rather than
     * the payload bytes, so binary message contents do not appear in the log.
     */
    override fun onRoomBinaryMessageReceived(uid: String?, message: ByteBuffer?) {
        IMLog.logDebug("PiRtcService", "onRoomBinaryMessageReceived uid:$uid message:$message")
    }

    /**
     * Errors are logged twice at debug level, once under devtrace and once under PiRtcService, and
     * no other action is taken.
     */
    override fun onRoomError(err: Int) {
        IMLog.logDebug("devtrace","dais onRoomWarning $err + $err")
        IMLog.logDebug("PiRtcService", "onRoomError, err:$err")
    }

    /**
     * Text room messages are logged in full, including their content.
     */
    override fun onRoomMessageReceived(uid: String?, message: String?) {
        IMLog.logDebug("PiRtcService", "onRoomMessageReceived uid:$uid message:$message")
    }

    /**
     * Send results are only logged, and the error is printed as the raw integer without being
     * mapped to a reason.
     */
    override fun onRoomMessageSendResult(msgid: Long, error: Int) {
        IMLog.logDebug("PiRtcService", "onRoomMessageSendResult msgid:$msgid error:$error")
    }

    override fun onRoomWarning(warn: Int) {
        IMLog.logDebug("devtrace","dais onRoomWarning warn:$warn")
        IMLog.logDebug("PiRtcService", "onRoomWarning, warn:$warn")
    }

    override fun onRtcStats(stats: IRTCEngineEventHandler.RTCRoomStats?) {
        IMLog.logDebug("PiRtcService", "onRtcStats, stats:$stats")
    }

    /**
     * Stream objects are logged through their own toString, so what appears depends on how
     * RTCStream formats itself.
     */
    override fun onStreamAdd(stream: RTCStream?) {
        IMLog.logDebug("PiRtcService", "onStreamAdd stream:$stream")
    }

    override fun onStreamPublishSuccess(uid: String?, isScreen: Boolean) {
        IMLog.logDebug("PiRtcService", "onStreamPublishSuccess uid:$uid isScreen:$isScreen")
    }

    override fun onStreamRemove(
        stream: RTCStream?,
        reason: IRTCEngineEventHandler.StreamRemoveReason?
    ) {
        IMLog.logDebug("PiRtcService", "onStreamRemove stream:$stream reason:$reason")
    }

    /**
     * Token expiry is only recorded here; nothing is returned or scheduled in response.
     */
    override fun onTokenWillExpire() {
        IMLog.logDebug("PiRtcService", "onTokenWillExpire")
    }

    /**
     * Uses the same ByteBuffer formatting as the room variant, so only the buffer bounds are
     * logged.
     */
    override fun onUserBinaryMessageReceived(uid: String?, message: ByteBuffer?) {
        IMLog.logDebug("PiRtcService", "onUserBinaryMessageReceived uid:$uid message:$message")
    }

    /**
     * User-directed text messages are logged with their full content, like room messages.
     */
    override fun onUserMessageReceived(uid: String?, message: String?) {
        IMLog.logDebug("PiRtcService", "onUserMessageReceived uid:$uid message:$message")
    }

    override fun onUserMessageSendResult(msgid: Long, error: Int) {
        IMLog.logDebug("PiRtcService", "onUserMessageSendResult msgid:$msgid error:$error")
    }

    override fun onUserMuteVideo(uid: String?, muteState: MuteState?) {
        IMLog.logDebug("PiRtcService", "onUserMuteVideo uid:$uid muteState:$muteState")
    }

    /**
     * Screen publishes are logged separately from onUserPublishStream, which receives the same uid
     * and type arguments.
     */
    override fun onUserPublishScreen(uid: String?, type: RTCEngine.MediaStreamType?) {
        IMLog.logDebug("PiRtcService", "onUserPublishScreen uid:$uid type:$type")
    }

    override fun onUserPublishStream(uid: String?, type: RTCEngine.MediaStreamType?) {
        IMLog.logDebug("PiRtcService", "onUserPublishStream uid:$uid type:$type")
    }

    override fun onUserStartAudioCapture(uid: String?) {
        IMLog.logDebug("PiRtcService", "onUserStartAudioCapture uid:$uid")
    }

    override fun onUserStartVideoCapture(uid: String?) {
        IMLog.logDebug("PiRtcService", "onUserStartVideoCapture uid:$uid")
    }

    override fun onUserStopAudioCapture(uid: String?) {
        IMLog.logDebug("PiRtcService", "onUserStopAudioCapture uid:$uid")
    }

    override fun onUserStopVideoCapture(uid: String?) {
        IMLog.logDebug("PiRtcService", "onUserStopVideoCapture uid:$uid")
    }

    /**
     * Screen unpublish is logged together with its reason, whereas onUserUnPublishStream below
     * does nothing for the matching stream event.
     */
    override fun onUserUnPublishScreen(
        uid: String?,
        type: RTCEngine.MediaStreamType?,
        reason: IRTCEngineEventHandler.StreamRemoveReason?
    ) {
        IMLog.logDebug("PiRtcService", "onUserUnPublishScreen uid:$uid type:$type reason:$reason")
    }

    override fun onVideoStreamBanned(uid: String?, banned: Boolean) {
        IMLog.logDebug("PiRtcService", "onVideoStreamBanned uid:$uid, banned:$banned")
    }

    /**
     * Left empty, so subscription confirmations produce no log line.
     */
    override fun onStreamSubscribed(index: Int, FromUserId: String?, config: SubscribeConfig?) {
        // ignore
    }

    /**
     * Also empty, so stream unpublish events are not logged, even though stream publish events
     * are.
     */
    override fun onUserUnPublishStream(
        uid: String?,
        type: RTCEngine.MediaStreamType?,
        reason: IRTCEngineEventHandler.StreamRemoveReason?
    ) {
        // ignore
    }
}
