/*
 * Stands in wherever a TokenChecker is needed but the feature must stay off: verify, isValid and
 * isLoading all return false, whatever arguments are passed.
 */
package app.share.event

import j.g.x0.a.b.a.listener.Marker
import j.g.x0.a.b.a.listener.TokenChecker
import j.g.x0.a.b.a.model.ShareContent

/**
 * Disables share-related features.
 */
open class DisabledShareFeature : TokenChecker {
    override fun verify(shareContent: ShareContent?, marker: Marker?): Boolean = false
    override fun isValid(): Boolean = false
    override fun isLoading(): Boolean = false
}
