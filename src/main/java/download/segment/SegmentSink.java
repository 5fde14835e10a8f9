/*
 * Destination for filled segments; SegmentPool implements put by queueing them.
 */
package download.segment;

import java.io.IOException;

public interface SegmentSink {

    void put(Segment segment) throws IOException;
}
