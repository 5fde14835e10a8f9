package app.intent.hook

import app.analytics.SessionListenerHub.SessionListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Listener that re-runs [PushState.initQuaviNexState] in [GlobalScope]
 * whenever the AppLog config (session start) or the remote config (session end) is updated.
 */
class PushInitializer : SessionListener() {
    /**
     * Each update launches its own GlobalScope coroutine. Runs are not serialized and are not tied
     * to any screen's lifetime.
     */
    override fun onSessionStart() {
        GlobalScope.launch {
            PushState.initQuaviNexState()
        }
    }

    override fun onSessionEnd() {
        GlobalScope.launch {
            PushState.initQuaviNexState()
        }
    }
}
