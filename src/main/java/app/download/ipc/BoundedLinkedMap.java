/*
 * A LinkedHashMap that evicts its eldest entry whenever an insertion pushes its size past a
 * settable cap. With access order on, as the two shorter constructors choose, the evicted entry is
 * the least recently used one.
 */
package app.download.ipc;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedLinkedMap<K, T> extends LinkedHashMap<K, T> {

  public BoundedLinkedMap() {
    this(4, 4);
  }

  public BoundedLinkedMap(int initialCapacity, int maxEntries) {
    this(initialCapacity, maxEntries, true);
  }

  public BoundedLinkedMap(int initialCapacity, int maxEntries, boolean accessOrder) {
    super(initialCapacity, 0.75F, accessOrder);
    setMaxSize(maxEntries);
  }

  private int mMaxSize;

  /**
   * LinkedHashMap checks this after each put. With a cap of 4, the fifth distinct key removes one
   * entry, which brings the size back to 4.
   */
  @Override public boolean removeEldestEntry(Map.Entry<K, T> eldest) {
    return size() > mMaxSize;
  }

  /**
   * A lowered cap does not take effect at once: each later insertion evicts only one entry.
   */
  public void setMaxSize(int maxEntries) {
    this.mMaxSize = maxEntries;
  }
}
