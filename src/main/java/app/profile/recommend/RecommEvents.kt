/*
 * Per-screen impression state: a session id read once, plus already-reported user ids.
 */
package app.profile.recommend

import app.hybrid.monitor.util.CommonUtils

class RecommEvents {
    val sessionId: Long = CommonUtils.readAccountLongValue()
    val reportedUserIds = mutableSetOf<Long>()
}
