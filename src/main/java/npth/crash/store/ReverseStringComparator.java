/*
 * Orders strings descending; non-string arguments fail with ClassCastException.
 */
package npth.crash.store;

import java.util.Comparator;

public final class ReverseStringComparator implements Comparator {
  @Override
  public int compare(final Object o1, final Object o2) {
    return ((String) o2).compareTo((String) o1);
  }
}
