/*
 * A matched MessageMeta with its keyword positions as int pairs.
 */
package search.model

data class MessageResult(
    val message: MessageMeta,
    val keyWordsPos: List<Pair<Int, Int>>
) {
    override fun toString(): String {
        return "MessageResult(contact=$message, keyWordsPos=$keyWordsPos)"
    }
}
