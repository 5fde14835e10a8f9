package app.party.message

/**
 * Mike seat state for one user, with its open, lock, role and timing fields.
 */
data class MikeMemberInfo(
    val userId: Long,
    var isMikeOpen: Boolean,
    var role: Long = 0L,
    var openMikeTime: Long = 0L,
    var isMikeLocked: Boolean = false
) {
    /**
     * Body properties are left out of the data class equals, hashCode and copy.
     */
    var nickname: String = ""
    var avatarUrl: String = ""
    var displayName = ""
    var lastUpdateTime: Long = -1L
    override fun toString(): String {
        return "MikeMemberInfo(userId=$userId, isMikeOpen=$isMikeOpen, role=$role, openMikeTime=$openMikeTime, nickname='$nickname')"
    }
}
