package app.intent.hook

import app.analytics.SessionListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Listener that re-runs [PushState.initQuaviNexState] in [GlobalScope]
 * whenever the AppLog config or the remote config is updated.
 */
class PushInitializer : SessionListener() {
    /**
     * Each update launches its own GlobalScope coroutine. Runs are not serialized and are not tied
     * to any screen's lifetime.
     */
    override fun onAppLogConfigUpdate() {
        GlobalScope.launch {
            PushState.initQuaviNexState()
        }
    }

    override fun onRemoteConfigUpdate() {
        GlobalScope.launch {
            PushState.initQuaviNexState()
        }
    }
}
