package lynx.mention.model

/**
 * toString is overridden to label output LynxMentionSpan and list name and symbol.
 */
data class LynxMention(
    /**
     * name of the mention span
     */
    var name: String,
    var symbol: String = "@"
) {
    override fun toString(): String {
        return "LynxMentionSpan(name=$name, symbol=$symbol)"
    }
}
