package app.party.message

/**
 * Lists the four states a mike can be in.
 */
enum class MikeStatus {
    NEED_APPLY, OPEN, CLOSE, DISABLE
}
