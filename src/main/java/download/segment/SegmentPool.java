/*
 * Bounded recycling pool of byte buffers that passes filled buffers from a producer to a consumer
 * through two linked queues. A producer calls obtain() for an empty segment, fills it and hands it
 * over with put(). obtain() allocates new segments up to maxSegments and otherwise waits on
 * freeLock. The consumer calls take() and returns each buffer with release(). close() sets closed
 * and wakes waiters on both locks, so blocked calls throw StreamClosedException.
 */
package download.segment;

import com.ss.android.socialbase.downloader.segment.StreamClosedException;

public class SegmentPool implements SegmentSink {

    public final int maxSegments;
    public final int segmentSize;

    public volatile boolean closed;

    public final Object freeLock = new Object();
    public final Object fullLock = new Object();

    public Segment freeHead, freeTail;
    public Segment fullHead, fullTail;

    // segments already taken from the full queue but not yet handed out
    public Segment readHead;

    public int allocatedCount;

    public SegmentPool(int maxSegments, int segmentSize) {
        // Sizes are only raised, never lowered: (10, 4096) becomes 64 segments of 8192 bytes.
        if (segmentSize < 8192) segmentSize = 8192;
        if (maxSegments < 64) maxSegments = 64;
        this.maxSegments = maxSegments;
        this.segmentSize = segmentSize;
    }

    @Override
    public void put(Segment segment) {
        synchronized (fullLock) {
            if (fullTail == null) {
                fullTail = fullHead = segment;
                // Only the empty-to-non-empty change notifies, because take() waits only while the
                // full queue is empty.
                fullLock.notify();
            } else {
                fullTail.next = segment;
                fullTail = segment;
            }
        }
    }

    public void close() {
        closed = true;

        synchronized (freeLock) {
            freeLock.notifyAll();
        }

        synchronized (fullLock) {
            fullLock.notifyAll();
        }
    }

    public Segment obtain() throws StreamClosedException, InterruptedException {
        synchronized (freeLock) {
            if (closed) throw new StreamClosedException("obtain");

            Segment s = freeHead;
            if (s == null) {
                if (allocatedCount < maxSegments) {
                    allocatedCount++;
                    return new Segment(segmentSize);
                }

                // With maxSegments already allocated, wait for release(); close() ends the wait
                // with an exception.
                do {
                    freeLock.wait();
                    if (closed) throw new StreamClosedException("obtain");
                } while ((s = freeHead) == null);
            }

            freeHead = s.next;
            if (s == freeTail) {
                freeTail = null;
            }
            s.next = null;
            return s;
        }
    }

    public Segment take() throws StreamClosedException, InterruptedException {
        // readHead is used outside any lock, so take() expects a single consumer thread.
        if (readHead != null) {
            Segment s = readHead;
            readHead = readHead.next;
            s.next = null;
            return s;
        }

        synchronized (fullLock) {
            Segment s;
            while ((s = fullHead) == null) {
                // closed is checked only when nothing is queued, so segments queued before close()
                // are still delivered.
                if (closed) throw new StreamClosedException("read");

                fullLock.wait();
            }

            // Takes the whole full queue at once, returning its head and parking the rest in
            // readHead for lock-free later calls.
            readHead = s.next;
            fullTail = fullHead = null;

            s.next = null;
            return s;
        }
    }

    public void release(Segment s) {
        synchronized (freeLock) {
            if (freeTail == null) {
                freeTail = freeHead = s;
            } else {
                freeTail.next = s;
                freeTail = s;
            }
            freeLock.notify();
        }
    }

}
