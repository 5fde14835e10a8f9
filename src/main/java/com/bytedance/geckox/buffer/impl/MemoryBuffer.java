/*
 * Implements the Buffer interface and declares native methods backed by a library named "buffer",
 * which is loaded once when the class is initialized. The single-array read and write overloads
 * forward to the ranged versions with offset 0 and the full array length. Finalization calls
 * release and ignores any Exception it throws.
 */
package com.bytedance.geckox.buffer.impl;

import app.gecko.core.buffer.Buffer;
import gecko.sdk.util.GeckoUtils;

import java.io.File;
import java.io.IOException;

public class MemoryBuffer implements Buffer {

    static {
        // Loads the native "buffer" library when the class is first initialized, so it is in place
        // before any native method below is called.
        GeckoUtils.loadNativeLib("buffer");
    }

    private native long nCreate(String file, long limit) throws IOException;

    private native void nWrite(long header, long limit, byte[] bytes, int len, int off);

    private native void nRead(long header, long limit, byte[] bytes, int len, int off);

    private native void nRelease(long header, long limit);

    private native void nFlush(long header, String mPath, long limit) throws IOException;

    @Override
    public void flush() throws IOException {
        throw null;
    }

    @Override
    public void seek(long pos) throws IOException {
        throw null;
    }

    @Override
    public int available() throws IOException {
        throw null;
    }

    @Override
    public void release() {
        throw null;
    }

    @Override
    public long position() throws IOException {
        throw null;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public long length() {
        return 0L;
    }

    @Override
    public synchronized long skip(long bytes) throws IOException {
        throw null;
    }

    @Override
    public void write(int value) throws IOException {
        throw null;
    }

    @Override
    public void finalize() throws Throwable {
        // The superclass finalizer runs first, and only Exception is caught, so an Error thrown by
        // release still propagates out of finalize.
        super.finalize();
        try {
            release();
        } catch (Exception ignore) {
            // release failures during finalization are ignored
        }
    }

    @Override
    public int read(byte[] dst) throws IOException {
        // A null dst throws NullPointerException at dst.length before the ranged read is reached.
        return read(dst, 0, dst.length);
    }

    @Override
    public int read(byte[] dst, int offset, int byteCount) throws IOException {
        throw null;
    }

    @Override
    public void write(byte[] src) throws IOException {
        // The byte count returned by the ranged write is discarded, and a null src fails at
        // src.length.
        write(src, 0, src.length);
    }

    @Override
    public int write(byte[] src, int offset, int byteCount) throws IOException {
        throw null;
    }
}
