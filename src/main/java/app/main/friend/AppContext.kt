package app.main.friend

import app.analytics.SessionListenerHub
import app.discovery.main.PartyFeedPreloader

/**
 * Registered by CalendarRefreshTask when the server device id is still missing: the recommend
 * feed is preloaded once a session starts, which the hub reports only after that id exists.
 */
class AppContext : SessionListenerHub.SessionListener() {
    override fun onSessionStart() {
        PartyFeedPreloader.preloadPartyRecommendFeed()
    }
}
