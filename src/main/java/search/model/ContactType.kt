/*
 * Contact kinds for ContactMeta entries, each carrying an int value.
 */
package search.model

enum class ContactType(val value: Int) {
    SINGLE_CHAT(0),
    GROUP(1),
    FRIEND(2);

    companion object
}
