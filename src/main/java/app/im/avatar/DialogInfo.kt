/*
 * Immutable holder of three strings: a dialog title, content and tag.
 */
package app.im.avatar

class DialogInfo(val title: String, val content: String, val tag: String)
