/*
 * FIFO buffer with a size cap. add appends to a ConcurrentLinkedQueue and, when the size then
 * exceeds maxSize, drops the oldest item from the head. poll and isEmpty go straight to the queue
 * without the lock that add holds.
 */
package apm.util.queue;

import apm.util.AppContext;
import apm.util.log.Log2;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BoundedQueue<T> {

    public interface EvictionListener<T> {
    }

    public ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();
    public final int maxSize;
    public EvictionListener<T> evictionListener;

    public BoundedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public T poll(){
        return queue.poll();
    }

    public synchronized void add(T t) {
        queue.add(t);
        // With maxSize 3 and a, b, c queued, adding d leaves b, c, d and evicts a.
        if (queue.size() > maxSize) {
            T evictedItem = queue.poll();
            EvictionListener<T> evictionListener = this.evictionListener;
            if (evictionListener != null) {
                // an eviction is only reported as a debug log
                if (AppContext.isEnabled()) {
                    Log2.e("APM-CommonEvent", "evicted Monitorable " + evictedItem);
                }
            }
        }
    }

}
