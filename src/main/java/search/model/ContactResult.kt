/*
 * A matched ContactMeta with keyword positions as int pairs, plus optional conversation and user
 * ids.
 */
package search.model

data class ContactResult(
    val contact: ContactMeta,
    val keyWordsPos: List<Pair<Int, Int>>,
    val conId: String?,
    val userId: String?
) {
    override fun toString(): String {
        return "ContactResult(contact=$contact, conId='$conId', userId='$userId', keyWordsPos=$keyWordsPos)"
    }
}
