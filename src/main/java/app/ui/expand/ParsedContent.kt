/*
 * Holds text after link parsing together with the links found in it; each LinkInfo records start
 * and end offsets and a type, plus either a target, used by the URL and mention spans, or a label
 * and value, used by the custom span.
 */
package app.ui.expand

class ParsedContent {
    @JvmField
    var content: CharSequence? = null
    @JvmField
    var links: List<LinkInfo>? = null

    class LinkInfo {
        @JvmField
        var start: Int = 0
        @JvmField
        var end: Int = 0
        @JvmField
        var target: String? = null
        @JvmField
        var label: String? = null
        @JvmField
        var value: String? = null
        lateinit var type: LinkType

        constructor(start: Int, end: Int, target: String?, type: LinkType) {
            this.start = start
            this.end = end
            this.target = target
            this.type = type
        }

        constructor(
            start: Int, end: Int, label: String?, value: String?, type: LinkType
        ) {
            this.start = start
            this.end = end
            this.label = label
            this.value = value
            this.type = type
        }
    }
}
