/*
 * On session start, preloads the party recommend feed only while
 * PartyFeedPreloader.lastRequestTime is negative. It logs under the TAG shared with
 * MainPartyApiImpl.
 */
package app.main.friend

import app.analytics.SessionListenerHub
import app.discovery.main.PartyFeedPreloader
import com.bytedance.android.pi.log.PiLog

class MainPartyStartup : SessionListenerHub.SessionListener() {
    override fun onSessionStart() {
        PiLog.i(TAG, "has " + "did")
        if (PartyFeedPreloader.lastRequestTime < 0) {
            PartyFeedPreloader.preloadPartyRecommendFeed()
        }
    }
}
