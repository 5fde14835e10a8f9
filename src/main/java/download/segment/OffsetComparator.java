/*
 * Orders Segment2 objects by ascending startOffset; any argument of another type makes the cast
 * throw ClassCastException.
 */
package download.segment;

import java.util.Comparator;

public final class OffsetComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        final Segment2 a = (Segment2) o1;
        final Segment2 b = (Segment2) o2;
        return Long.compare(a.startOffset, b.startOffset);
    }
}
