/*
 * Holds a video's URL and play state, and compares instances by both fields.
 */
package room.model

class VideoState(val url: String, val playState: Int) {

    /**
     * Prints only whether a URL is set, never the URL itself. Play states 0 to 3 get names; any
     * other value prints as unknown with its number, so 5 gives [unknown@5].
     */
    override fun toString(): String {
        return StringBuilder().append("VideoState{url=")
            .append(if (url.isNotEmpty()) "[has-url]" else "[no-url]")
            .append(", playState=")
            .append(
                when (playState) {
                    0 -> "idle"
                    1 -> "paused"
                    2 -> "playing"
                    3 -> "finished"
                    else -> "[unknown@$playState]"
                }
            )
            .append('}')
            .toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoState) return false
        if (url != other.url) return false
        if (playState != other.playState) return false
        return true
    }

    /**
     * Uses the same two fields as equals; for example, playState 2 adds 2 to 31 times the URL
     * hash.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + playState
        return result
    }
}
