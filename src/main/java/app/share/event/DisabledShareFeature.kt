package app.share.event

import j.g.x0.a.b.a.listener.TokenChecker

/**
 * Disables share-related features.
 */
open class DisabledShareFeature : TokenChecker {
    /**
     * Both checks always return false, whatever the state.
     */
    override fun isValid(): Boolean = false
    override fun isLoading(): Boolean = false
}
