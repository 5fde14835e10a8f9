package app.im.filter

import app.im.model.IndexRange

/**
 * 消息索引范围变化监听器
 *
 * 当消息过滤器中的索引范围列表更新时，将调用onRangesChanged方法。
 *
 */
interface RangeListener {
    /**
     * 当索引范围列表发生变化时调用此方法
     *
     * @param ranges 当前的所有索引范围列表
     */
    fun onRangesChanged(ranges: List<IndexRange>)
}
