/*
 * Tracks one byte range of a download: a fixed start, an atomically advanced write position, and
 * an end that is -1 when the range is open-ended. Setters clamp the write position into start
 * through end+1. The read position is the larger of this segment's own currentOffsetRead and the
 * readOffset of an attached EventSender peer.
 */
package download.segment;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class Segment2 {

    public final long startOffset;
    public final AtomicLong currentOffset = new AtomicLong();
    public long endOffset;
    public volatile EventSender peer;
    public int segmentIndex;
    public int index = 0;
    public volatile long currentOffsetRead;
    public JSONObject jsonSnapshot;

    /**
     * Copies the range and write position, and starts the read position at the copied write
     * position; peer, index and jsonSnapshot keep their defaults.
     */
    public Segment2(Segment2 o) {
        this.startOffset = o.startOffset;
        this.endOffset = o.endOffset;
        this.currentOffset.set(o.currentOffset.get());
        this.currentOffsetRead = this.currentOffset.get();
        this.segmentIndex = o.segmentIndex;
    }

    public Segment2(JSONObject snapshot) {
        this.startOffset = snapshot.optLong("st");
        // The end is restored before the position so that setCurrentOffset clamps against it. A
        // missing key yields 0, and an end of 0 disables the upper clamp.
        this.setEndOffset(snapshot.optLong("en"));
        this.setCurrentOffset(snapshot.optLong("cu"));
        long ao = this.getAvailableOffset();
        // Reading resumes from the restored write position.
        if (ao >= this.currentOffset.get()) this.currentOffsetRead = ao;
    }

    public Segment2(long start, long end) {
        this.startOffset = start;
        this.currentOffset.set(start);
        this.currentOffsetRead = start;
        if (end >= start) {
            this.endOffset = end;
        } else {
            this.endOffset = -1;
        }
    }

    public long getAvailableOffset() {
        long current = this.currentOffset.get();
        // With start 100 and end 199, a position of 250 reports 200, one past the last byte; an
        // end of 0 or -1 skips the cap.
        if (this.endOffset > 0 && current > this.endOffset + 1) {
            return this.endOffset + 1;
        } else {
            return current;
        }
    }

    public long getReadOffset() {
        // The volatile peer is read once into a local; its readOffset is used only when it is
        // ahead of this segment's own value.
        EventSender eq = this.peer;
        if (eq != null) {
            long temp = eq.readOffset;
            if (temp > this.currentOffsetRead) {
                return temp;
            }
        }
        return this.currentOffsetRead;
    }

    public long getDownloadedBytes() {
        return this.currentOffset.get() - this.startOffset;
    }

    public void setCurrentOffset(long offset) {
        // Offsets below the start are raised to it, so with start 100 a value of 50 stores 100.
        if (offset < this.startOffset) offset = this.startOffset;
        if (this.endOffset > 0 && offset > this.endOffset + 1) offset = this.endOffset + 1;
        this.currentOffset.set(offset);
    }

    public void setEndOffset(long end) {
        // Only an end at or after the start, or exactly -1, is accepted; any other value leaves
        // the previous end in place.
        if (end >= this.startOffset) {
            this.endOffset = end;
        } else if (end == -1) this.endOffset = end;
    }

    @Override
    public String toString() {
        return "Segment{" +
                "startOffset=" +
                this.startOffset +
                ",\t currentOffset=" +
                this.currentOffset +
                ",\t currentOffsetRead=" +
                this.getReadOffset() +
                ",\t endOffset=" +
                this.endOffset +
                '}';
    }
}
