/*
 * Orders StringPair entries by key, ignoring case, for stable header listings.
 */
package app.net.model3

import app.verify.result.StringPair

object HeaderComparator : Comparator<StringPair> {
    override fun compare(o1: StringPair, o2: StringPair): Int {
        return o1.key.compareTo(o2.key, ignoreCase = true)
    }
}
