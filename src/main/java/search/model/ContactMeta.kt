package search.model

/**
 * One searchable text of a contact; subType tells which name content holds.
 */
data class ContactMeta(
    val itemId: String,
    val type: ContactType, // SINGLE_CHAT, GROUP or FRIEND
    val subType: ContactMetaSubType, // ConversationName, ConversationUserRemarkName or UserName
    val content: String
) {
    override fun toString(): String {
        return "ContactMeta(itemId='$itemId', type=$type, subType=$subType, content='$content')"
    }
}
