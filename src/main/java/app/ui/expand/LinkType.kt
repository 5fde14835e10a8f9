/*
 * Kinds of link that a click reports: URL, mention or custom.
 */
package app.ui.expand

enum class LinkType {
    TYPE_URL_LINK,
    TYPE_MENTION,
    TYPE_CUSTOM,
}
