/*
 * Hands each segment to the first sink after storing the second sink in its pool field, which the
 * writing loop later calls put on.
 */
package download.segment;

import java.io.IOException;

public class ChainWriter implements SegmentSink {
    public final SegmentSink first;
    public final SegmentSink second;

    public ChainWriter(final SegmentSink first, final SegmentSink second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void put(final Segment b) throws IOException {
        b.pool = this.second;
        this.first.put(b);
    }
}
