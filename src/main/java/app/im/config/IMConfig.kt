package app.im.config

import app.hybrid.monitor.util.CommonUtils

/**
 * The signed-in user as the IM requests name it.
 */
object IMConfig {
    /** The signed-in user's id, sent as the sender of room messages. */
    val myShortId: Long
        get() = CommonUtils.currentUserId()
}
