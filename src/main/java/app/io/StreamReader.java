package app.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Random-access reading of a stored file: move to an offset, then read from there.
 */
public interface StreamReader extends Closeable {

    /**
     * Moves the read position to offset; length is how much the caller means to read from there.
     */
    void seek(long offset, long length) throws IOException;

    long length() throws IOException;

    /**
     * Reads into buff from offset; returns the byte count, or -1 at the end.
     */
    int read(byte[] buff, int offset, int length) throws IOException;
}
