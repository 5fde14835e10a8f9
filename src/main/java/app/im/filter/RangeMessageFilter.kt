/*
 * Adds index-range hiding to the default filter. When enabled, updateRanges records one range per
 * type-2010 PartyMessage msgId, and any message whose index falls inside a recorded range is
 * rejected. When disabled, ranges are ignored and type-2010 messages themselves are hidden.
 */
package app.im.filter

import app.im.event.MessageParser
import app.im.message.hint.PartyMessage
import app.im.model.IndexRange
import app.im.model.Message2

class RangeMessageFilter : DefaultMessageFilter() {
    var enabled  = false
    val ranges = mutableMapOf<Long, IndexRange>()
    var listener : RangeListener? = null

    override fun isValidMessage(message: Message2): Boolean {
        if( !super.isValidMessage(message) ) return false
        return if( enabled ){
            // While enabled, a type-2010 message is judged only by its index against the ranges,
            // not by its type.
            !ranges.values.any{ it.contains(message.index) }
        }else{
            message.msgType != 2010
        }
    }

    fun updateRanges(messages:List<Message2>?) {
        // Nothing is recorded while disabled, so ranges seen in that time are never stored.
        if( !enabled ) return
        messages?.forEach {
            if( it.msgType == 2010 && !ranges.containsKey(it.msgId) ) {
                val content = MessageParser.parseMessageContent(it)
                if( content is PartyMessage ) {
                    ranges[it.msgId] = IndexRange().also { range->
                        range.start = content.messageMinIndex
                        range.end = content.messageMaxIndex
                    }
                    // The listener fires after each new range with a snapshot of all ranges, so
                    // one call can notify several times.
                    listener?.onRangesChanged(ranges.values.toList())
                }
            }
        }
    }
}
