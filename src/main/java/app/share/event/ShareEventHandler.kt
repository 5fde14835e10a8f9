/*
 * Turns the single onShareInfo callback into three abstract methods (success, failure and cancel)
 * that a subclass must implement, chosen by the numeric type in ShareData. Every other
 * ShareHandler callback is overridden with an empty body, so a subclass only overrides the ones it
 * cares about. Results are also written to the debug log, tagged with the channel's type name.
 */
package app.share.event

import com.bytedance.android.pi.log.PiLog
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.listener.ShareHandler
import j.g.x0.a.b.a.model.PermissionState
import j.g.x0.a.b.a.model.ShareContent
import j.g.x0.a.b.a.model.ShareData
import j.g.x0.a.b.a.model.TaskState
import j.g.x0.a.b.a.model.TokenType
import j.g.x0.a.b.a.model.ViewAction
import app.share.item.ContentType

/**
 * Event callback wrapper class
 * Used to simplify implementation of ShareHandler
 *
 */
abstract class ShareEventHandler : ShareHandler {
    /**
     * The tag is used only for the debug lines written by onShareInfo.
     */
    private companion object {
        private const val TAG = "ShareEventCallback"
    }

    override fun onShare(
        pid: TokenType?,
        viewTypeId: ViewAction?,
        actionType: ContentType?,
        data: ShareContent?
    ) {
    }

    override fun onStateChanged(
        status: TaskState?,
        text: String?,
        content: ShareContent?
    ) {
    }

    override fun onShareError(shareChannel: ShareChannel?) {
    }

    override fun onShareInfo(
        shareData: ShareData
    ) {
        val shareChannel = shareData.channel
        val channelName = ShareChannel.getShareItemTypeName(shareChannel)
        val errorCode = shareData.code
        val errorMessage = shareData.message
        // 10000 goes to success, 10002 to failure and 10001 to cancel. 10003 is only logged, and
        // any other type is dropped without a callback or a log line. Each log line comes after
        // the callback, so it is not written if the subclass throws.
        when (shareData.type) {
            10000 -> {
                onShareSuccess(shareChannel)
                PiLog.d(TAG, "onShareSuccess, share channel = $channelName")
            }
            10002 -> {
                onShareFailed(errorCode, errorMessage, shareChannel)
                PiLog.d(TAG, "onShareFailed, share channel = $channelName, code = $errorCode, message = $errorMessage")
            }
            10001 -> {
                onShareCancel(shareChannel)
                PiLog.d(TAG, "onShareCancel, share channel = $channelName")
            }
            10003 -> {
                PiLog.d(TAG, "onShareWarning, share channel = $channelName, code = $errorCode, message = $errorMessage")
            }
            else -> {}
        }
    }

    /**
     * The channel is passed on non-null, so shareData.channel must not be null here.
     */
    abstract fun onShareSuccess(shareChannel: ShareChannel)
    abstract fun onShareFailed(errorCode: Int, errorMessage: String, shareChannel: ShareChannel)
    abstract fun onShareCancel(shareChannel: ShareChannel)

    override fun onPermission(
        permission: PermissionState?,
        shareContent: ShareContent?,
        type: String?
    ) {

    }

}
