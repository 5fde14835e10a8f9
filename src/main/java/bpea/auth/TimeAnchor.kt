/*
 * Holds a start timestamp and renders it as a string with end and cost times; a negative cost
 * prints as 0.
 */
package bpea.auth

class TimeAnchor {
    var startTime: Long = 0

    override fun toString(): String {
        val endTime = 0L
        val costTime = endTime - startTime
        return "TimeAnchorBean(startTime=" + startTime + ", endTime=" + endTime + ",costTime=" + (if (costTime >= 0) costTime else 0) + ')'
    }
}
