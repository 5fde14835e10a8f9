/*
 * Polls one conversation on the main thread for as long as the object lives. Each poll skips the
 * query when every known participant's read position has reached the highest index among the
 * current user's own messages. The first poll is posted from the constructor, and each poll
 * schedules the next. Calling stopPolling removes the pending poll, which ends the loop.
 */
package app.im.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import im.link.LinkLog
import im.session.base.ImContext
import java.util.Objects

/**
 * 单cid消息轮询模块.
 *
 * 规则：所有已读位置都不小于自己发送的最大消息index时，不触发消息轮询
 */
class SingleConvReadTracker(private val cid: String, var needsSync: Boolean) {
    init {
        val imClient: ImContext = ImContext.getInstance()
        Objects.requireNonNull(imClient.dispatcher)
    }

    private val queryWhat = 1;
    var messages: List<IndexedMessage> = arrayListOf()
    /**
     * 3000 ms between polls; every handled poll schedules the next one, whether or not it queried.
     */
    private var queryIntervalMs = 3 * 1000L

    private val pollHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == queryWhat) {
                // Highest index among own messages; it stays 0 when none of the messages are own.
                var messageIndexId = 0L
                messages.forEach {
                    if (it.isSelf && it.index > messageIndexId) {
                        messageIndexId = it.index
                    }
                }


                // Example: own maximum 9 with participant reads 9 and 7 gives true, because 7 < 9.
                // If there is no entry for cid at all, the Elvis operator gives true. An empty
                // participant map gives false.
                var shouldQueryMsg = ConvReadManager.convReadInfos[cid]?.values?.any {
                    it.readIndex < messageIndexId
                }?: true

                LinkLog.logMessage("imsdk"," ConvReadInfoHelperSingleConReadInfoHelper cid = ${cid} shouldQueryMsg = ${shouldQueryMsg}")

                if (shouldQueryMsg){

                    queryNewMessage()

                }

                sendEmptyMessageDelayed(queryWhat, queryIntervalMs)
            }
        }
    }

    /**
     * Placed after pollHandler so the handler already exists when the first poll is posted; that
     * poll runs without delay.
     */
    init {
        pollHandler.sendEmptyMessage(queryWhat)
    }

    /**
     * Removes the pending poll; since each poll schedules the next, this ends the loop.
     */
    fun stopPolling() {
        pollHandler.removeMessages(queryWhat)
    }

    private fun queryNewMessage() {
        val imClient: ImContext = ImContext.getInstance()
        Objects.requireNonNull(imClient.dispatcher)
    }

}
