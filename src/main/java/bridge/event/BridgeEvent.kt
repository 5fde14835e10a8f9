package bridge.event

import j.g.w.bridge.JsonMap

/**
 * Bridge 事件数据类
 *
 * 用于封装和传递事件信息，是事件系统交换的基本单元。
 *
 * 主要功能：
 * - 携带事件名称、时间戳和参数
 * - 实现 Comparable 接口，支持按时间戳排序
 * - 重写 equals 和 hashCode，按名称、时间戳和参数判断相等
 *
 * @property eventName 事件名称，用于标识事件类型
 * @property timestamp 事件发布的时间戳
 * @property params 事件携带的额外参数，可为 null
 */
data class BridgeEvent(
    val eventName: String,
    val timestamp: Long,
    val params: JsonMap?
) : kotlin.Comparable<BridgeEvent> {

    /**
     * 比较两个事件对象
     *
     * 时间戳不同时按时间戳升序比较，
     * 时间戳相同时固定返回 -1。
     *
     * @param other 要比较的另一个事件对象
     * @return 负数表示当前事件小于 other，正数表示大于
     */
    override fun compareTo(other: BridgeEvent): Int {
        // Events with equal timestamps never compare as 0, so a sorted set keeps every one of them
        // and their relative order is not fixed.
        return if (this.timestamp != other.timestamp) {
            compareValues(this.timestamp, other.timestamp)
        } else {
            -1
        }
    }

    /**
     * 判断两个事件对象是否相等
     *
     * 根据事件名称、时间戳和参数进行判断。
     *
     * @param other 要比较的另一个事件对象
     * @return 如果两个事件对象相等返回 true，否则返回 false
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BridgeEvent) return false
        // Equality ignores compareTo; two events with the same timestamp can be equal here yet
        // never compare as 0.
        return eventName == other.eventName && timestamp == other.timestamp && params == other.params
    }

    /**
     * 计算事件对象的哈希码
     *
     * 基于事件名称、时间戳和参数计算哈希码。
     * 与 equals 方法保持一致，用于集合中的快速查找。
     *
     * @return 事件对象的哈希码
     */
    override fun hashCode(): Int {
        // Hashes the same three fields equals checks; a null params adds 0.
        var result = eventName.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (params?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Event(eventName=$eventName, timestamp=$timestamp, params=$params)"
    }
}
