package app.common.im.core.util

import im.session.base.ImContext

/**
 * Whether IM works for somebody now.
 */
object ImState {
    /** True while a signed-in user's IM session is set up (ImContext.account). */
    @JvmStatic
    fun isActive(): Boolean = ImContext.getInstance().account != null
}
