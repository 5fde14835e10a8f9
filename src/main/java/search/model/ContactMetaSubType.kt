/*
 * Kinds of text a ContactMeta entry holds, each with an int value.
 */
package search.model

enum class ContactMetaSubType(val value: Int) {
    ConversationName(0),
    ConversationUserRemarkName(1),
    UserName(2);

    companion object
}
