/*
 * Fixed-size byte buffer node, chained through next into SegmentPool's free and full queues.
 */
package download.segment;

/**
 * 分段缓冲区
 */
public final class Segment {

    public final byte[] data;
    public int offset;
    public Segment next;
    public SegmentSink pool;

    public Segment(int size) {
        this.data = new byte[size];
    }

}
