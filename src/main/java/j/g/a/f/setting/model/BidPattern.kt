/*
 * Pairs a bid with a regex; sorting puts longer pattern strings first, e.g. length 10 before
 * length 4.
 */
package j.g.a.f.setting.model

data class BidPattern(
    var bid: String,
    var regex: Regex
) :
    Comparable<BidPattern> {
    override fun compareTo(other: BidPattern) = other.regex.pattern.length - this.regex.pattern.length

    override fun toString() = "$bid: [$regex]"
}
