package app.cache3

object SecondPriorityComparator : Comparator<Triple<String, Int, Int>> {
    /**
     * Smallest second element first; ties come out in no defined order.
     */
    override fun compare(o1: Triple<String, Int, Int>, o2: Triple<String, Int, Int>): Int {
        return o1.second - o2.second
    }
}
