/*
 * Holds a list of index ranges. It uses them both to drop messages whose index falls inside any
 * range and to convert them into request range objects.
 */
package j.g.x.a.conversation.filter

import app.im.model.IndexRange
import app.im.model.IndexedMessage
import app.im.proto.request.MessageIndexRange

class MessageRangeFilter {
    var ranges: List<IndexRange>? = null

    /**
     * 过滤消息
     */
    fun filterMessages(messages: List<IndexedMessage>): List<IndexedMessage> {
        // Null or empty ranges return the input list itself; otherwise a new list is built.
        ranges?.apply {
            if (isEmpty()) {
                return messages
            }

            val filtered = arrayListOf<IndexedMessage>()
            for (msg in messages) {
                var included = true
                val index = msg.index

                // A message is kept only if no range contains its index. For example, ranges
                // covering 1–5 and 10–12 drop index 3 and keep 7.
                for (r in this) {
                    if (r.contains(index)) {
                        included = false
                    }
                }

                if (included) {
                    filtered.add(msg)
                }
            }

            return filtered
        }

        return messages
    }

    /**
     * 转换为请求中的消息index范围
     */
    fun toRangeList(): List<MessageIndexRange>? {
        // Returns null, not an empty list, when ranges is unset; otherwise each range's start and
        // end are copied into a new request range.
        ranges?.let { rangeList ->
            return rangeList.map {
                MessageIndexRange(it.start, it.end)
            }
        }

        return null
    }
}
