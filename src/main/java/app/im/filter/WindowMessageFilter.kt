/*
 * Filters messages for a sliding window. A message must pass the default check, have an index of
 * at least lastIndex, and be visible. Type-2010 messages are always hidden, along with indexes
 * inside ranges parsed from them. trimOverflow adds up filtered counts across calls, and once the
 * total passes the configured limit it raises lastIndex so later filtering drops earlier messages.
 */
package app.im.filter

import app.hybrid.monitor.util.CommonUtils
import app.im.config.PreviewConfig
import app.im.event.MessageParser
import app.im.message.hint.PartyMessage
import app.im.model.IndexRange
import app.im.model.Message2
import com.bytedance.android.pi.im.settings.ImStrategySettings
import settings.core.ServiceLocator

/**
 * 窗口消息过滤器 - 专用于滑动窗口模式
 *
 * 在滑动窗口模式下，此过滤器提供消息过滤和窗口大小管理功能。
 * 关键特性：
 * - 过滤索引早于 lastIndex 的旧消息
 * - 跟踪当前处理的消息数量与显示上限的关系
 * - 支持消息范围过滤功能
 */
class WindowMessageFilter : DefaultMessageFilter() {

    var lastIndex = -1L
    /**
     * The limit is read once, on first use, from ImStrategySettings, falling back to PreviewConfig
     * defaults when the config is null.
     */
    val limitProvider: Int by lazy { 
        (ServiceLocator.get(ImStrategySettings::class.java).imStrategyConfigs() ?: PreviewConfig()).maxPreviewVisibleCount
    }
    /**
     * This running total is shared by all trimOverflow calls and is never reset in this class.
     */
    var count = 0

    var listener : RangeListener? = null

    val ranges = mutableMapOf<Long, IndexRange>()
    override fun isValidMessage(message: Message2): Boolean {
        val result = super.isValidMessage(message)

        // 如果前一个过滤条件未通过，直接返回false
        if (!result) return false

        // 1. 过滤索引早于 lastIndex 的旧消息
        if (message.index < lastIndex) {
            return false
        }

        // 2. 过滤不可见的消息
        if (!CommonUtils.isMessageVisible(message)) {
            return false
        }

        if(  message.msgType == 2010 ) return false
        return !ranges.values.any{it.contains(message.index)}
    }

    fun updateRanges(messages: List<Message2>?) {
        messages?.forEach {
            // Unlike the range filter, ranges are recorded here without an enabled flag.
            if (it.msgType == 2010 && !ranges.containsKey(it.msgId)) {
                val content = MessageParser.parseMessageContent(it)
                if (content is PartyMessage) {
                    ranges[it.msgId] = IndexRange().also { range ->
                        range.start = content.messageMinIndex
                        range.end = content.messageMaxIndex
                    }
                    listener?.onRangesChanged(ranges.values.toList())
                }
            }
        }
    }

    fun trimOverflow(messages: List<Message2>?): Boolean {
        val data = filterMessages(messages)
        count+=data.size
        if(count>limitProvider&&data.isNotEmpty()){
            val overflowSize = count-limitProvider
            // The overflow index is clamped to the last element, and maxOf keeps lastIndex from
            // moving back. For example, with a limit of 50, a previous count of 45 and 10 new
            // messages, count becomes 55, overflow is 5, and lastIndex becomes at least
            // data[5].index. An overflow of 12 would use data[9] instead.
            lastIndex = maxOf(lastIndex, data[minOf(overflowSize,data.size-1)].index)
            return true
        }
        return false
    }
}
