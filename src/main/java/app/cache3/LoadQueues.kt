/*
 * Gathers shared loading state in one object: an LRU map from String to Int holding at most 80
 * entries, six priority queues of String-Int-Int triples, a concurrent Int-to-Int map, a start
 * time and a concurrent queue of timestamps.
 */
package app.cache3

import android.util.LruCache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.PriorityBlockingQueue

object LoadQueues {
    @JvmField
    val hitCounts = LruCache<String, Int>(80)
    /**
     * Each queue starts with room for 20 items and grows past that. pendingQueue through
     * uploadQueue order by a triple's second element, and priorityQueue orders by its third.
     */
    val pendingQueue = PriorityBlockingQueue(20, SecondPriorityComparator)
    val retryQueue = PriorityBlockingQueue(20, FifthPriorityComparator)
    val prefetchQueue = PriorityBlockingQueue(20, FirstPriorityComparator)
    val downloadQueue = PriorityBlockingQueue(20, ThirdPriorityComparator)
    val uploadQueue = PriorityBlockingQueue(20, FourthPriorityComparator)
    val priorityQueue = PriorityBlockingQueue(20, ThirdValueComparator)
    val counters = ConcurrentHashMap<Int, Int>()
    /**
     * Set when the object is first initialised, which happens lazily on first access.
     */
    var startTime = System.currentTimeMillis()
    val timestamps = ConcurrentLinkedQueue<Long>()
}
