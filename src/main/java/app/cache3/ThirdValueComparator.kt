/*
 * Orders String-Int-Int triples ascending by their third element and ignores the other two.
 */
package app.cache3

object ThirdValueComparator : Comparator<Triple<String, Int, Int>> {
    override fun compare(o1: Triple<String, Int, Int>, o2: Triple<String, Int, Int>): Int {
        return o1.third - o2.third
    }
}
