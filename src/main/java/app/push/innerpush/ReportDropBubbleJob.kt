/*
 * Suspends to report the given bubble id with code 6.
 */
package app.push.innerpush

import push.request.PushRequest

object ReportDropBubbleJob {
    suspend fun run(id: String) {
        PushRequest.reportBubble(id, 6, -1)
    }
}
