package app.util.collect;

import java.util.LinkedList;

/**
 * A list of items together with a capacity value.
 */
public class BoundedQueue<T> {
    public LinkedList<T> items = new LinkedList<>();
    /**
     * Only stored. Adding to items does not check it.
     */
    public int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }
}
