/*
 * Maps visibility levels to integer codes from zero to five, with UNKNOWN as zero.
 */
package app.party.bean2

enum class VisibilityStatus(val status: Int) {
    UNKNOWN(0),
    DELETE(1),
    SELF_VISIBLE(2),
    DETAIL_VISIBLE(3),
    SMALL_VISIBLE(4),
    ALL_VISIBLE(5)
}
