// Stand-in for the buffer interface of the Gecko resource client (app.gecko.core here, not served
// by any registry): a seekable store of a package's bytes, read and written like a file.
package app.gecko.core.buffer;

import java.io.File;
import java.io.IOException;

public interface Buffer {
    void flush() throws IOException;

    void seek(long pos) throws IOException;

    int available() throws IOException;

    /** Frees what the buffer holds; it can't be used afterwards. */
    void release();

    long position() throws IOException;

    /** The file behind the buffer, or null when it has none. */
    File getFile();

    long length();

    long skip(long bytes) throws IOException;

    void write(int value) throws IOException;

    int read(byte[] dst) throws IOException;

    int read(byte[] dst, int offset, int byteCount) throws IOException;

    void write(byte[] src) throws IOException;

    int write(byte[] src, int offset, int byteCount) throws IOException;
}
