/*
 * Wraps an input stream so callers can mark a position and later rewind to it, while counting the
 * bytes that have passed through. The read and skip overrides advance offset. mark calls
 * setMarkLimit, which places or widens the delegate's own mark and records where that mark sits
 * (baseOffset) and how far it reaches (readLimit). reset rewinds the delegate to baseOffset, then
 * skips forward to the marked offset.
 */
package app.image.loader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 읽은 위치를 추적하면서, 표시(Mark)해 둔 위치로 스트림을 되돌릴 수 있게 해주는 래퍼 스트림.
 * 원본 스트림이 mark()/reset()을 지원하지 않으면 BufferedInputStream으로 감싸서 이 기능을 제공합니다.
 */
public final class ResettableInputStream extends InputStream {
    public final InputStream delegate;
    /**
     * Absolute offset where the delegate's mark was last placed.
     */
    public long baseOffset;
    /**
     * Stays -1 until mark is called; resetTo(-1) then fails because -1 is below baseOffset, so
     * reset before any mark throws.
     */
    public long markOffset = -1;
    public long offset;
    /**
     * Absolute offset up to which the delegate's mark stays valid; starts at 0.
     */
    public long readLimit;

    public ResettableInputStream(InputStream delegate) {
        // 마크 기능을 지원하지 않는 스트림은 4KB 버퍼링 스트림으로 감쌈
        if (!delegate.markSupported()) {
            delegate = new BufferedInputStream(delegate, 4096);
        }
        this.delegate = delegate;
    }

    public void resetTo(long offset) throws IOException {
        // The mark survives only while offset has not passed readLimit, and the target cannot lie
        // before the delegate's mark.
        if (this.offset <= readLimit && offset >= baseOffset) {
            delegate.reset();
            skipFully(baseOffset, offset);
            this.offset = offset;
            return;
        }
        throw new IOException("Cannot reset");
    }

    public long setMarkLimit(int markLimit) {
        // Example: baseOffset 0, offset 100, readLimit 200 and mark(300) give 400; since 400 > 200
        // and the old mark is valid, the delegate is rewound to 0, marked with limit 400 and
        // skipped back to 100. A limit no wider than readLimit changes nothing.
        long newReadLimit = offset + markLimit;
        if (readLimit < newReadLimit) {
            try {
                // No usable mark exists when offset is at or before baseOffset, as in the initial
                // 0/0 state, or has run past readLimit, so a fresh mark is placed here.
                if (baseOffset >= offset || offset > readLimit) {
                    baseOffset = offset;
                    delegate.mark((int) (newReadLimit - offset));
                } else {
                    // 기존 마크 구간을 유지한 채 더 넓은 범위로 다시 마크
                    delegate.reset();
                    delegate.mark((int) (newReadLimit - baseOffset));
                    skipFully(baseOffset, offset);
                }
                readLimit = newReadLimit;
            } catch (IOException e) {
                throw new IllegalStateException("Unable to mark: " + e);
            }
        }
        // The caller stores this as markOffset, even when the limit was not widened.
        return offset;
    }

    public final void skipFully(long current, long target) throws IOException {
        // The loop stops silently at end of stream, so target may not be reached.
        while (current < target) {
            long skipAmount = delegate.skip(target - current);
            if (skipAmount == 0) {
                // skip이 진행되지 않으면 한 바이트를 직접 읽어 전진
                if (read() == -1) {
                    return;
                }
                skipAmount = 1;
            }
            current += skipAmount;
        }
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public void mark(int readLimit) {
        markOffset = setMarkLimit(readLimit);
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    @Override
    public int read() throws IOException {
        int result = delegate.read();
        if (result != -1) {
            offset++;
        }
        return result;
    }

    @Override
    public void reset() throws IOException {
        resetTo(markOffset);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = delegate.skip(byteCount);
        offset += skipped;
        return skipped;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int result = delegate.read(buffer);
        if (result != -1) {
            offset += result;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = delegate.read(buffer, offset, length);
        if (result != -1) {
            this.offset += result;
        }
        return result;
    }
}
