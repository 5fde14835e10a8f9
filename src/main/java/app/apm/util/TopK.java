/*
 * Keeps the capacity largest items offered, in a min-heap whose head is the smallest item
 * retained, so each new item only needs comparing against that head.
 */
package app.apm.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class TopK<E extends Comparable> {
    public int capacity;
    public PriorityQueue<E> queue;

    public TopK(int capacity) {
        // A capacity of zero or below is rejected at construction.
        if (capacity <= 0) {
            throw new IllegalStateException();
        }
        this.capacity = capacity;
        this.queue = new PriorityQueue<>(capacity, new Comparator<E>() {
            @Override
            public int compare(E o1, E o2) {
                return o1.compareTo(o2);
            }
        });
    }

    public void offer(E e) {
        if (queue.size() < capacity) {
            queue.add(e);
        } else if (e.compareTo(queue.peek()) > 0) {
            queue.poll();
            queue.add(e);
        }
    }

    public List<E> getSortedItems() {
        // Sorting a copy gives ascending order and leaves the heap untouched.
        ArrayList<E> list = new ArrayList<>(queue);
        Collections.sort(list);
        return list;
    }
}
