package app.plugin.parser.xml;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads 32-bit ints from a stream, little-endian unless bigEndian is set, counting the bytes read.
 */
public class ChunkReader {
    public InputStream stream;
    public boolean bigEndian;
    public int position;

    public ChunkReader(InputStream stream, boolean bigEndian) {
        this.stream = stream;
        this.bigEndian = bigEndian;
        this.position = 0;
    }

    public void close() {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // nothing more to do with a stream that fails to close
        }
        stream = null;
    }

    public int readInt() throws IOException {
        return readInt(4);
    }

    /** Reads length bytes (1 to 4) as one unsigned value. */
    public int readInt(int length) throws IOException {
        if (length < 0 || length > 4) {
            throw new IllegalArgumentException();
        }
        int result = 0;
        if (bigEndian) {
            for (int i = (length - 1) * 8; i >= 0; i -= 8) {
                int b = stream.read();
                if (b == -1) {
                    throw new EOFException();
                }
                position += 1;
                result |= (b << i);
            }
        } else {
            length *= 8;
            for (int i = 0; i != length; i += 8) {
                int b = stream.read();
                if (b == -1) {
                    throw new EOFException();
                }
                position += 1;
                result |= (b << i);
            }
        }
        return result;
    }

    public int[] readIntArray(int length) throws IOException {
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = readInt();
        }
        return array;
    }

    public byte[] readByteArray(int length) throws IOException {
        byte[] array = new byte[length];
        int read = 0;
        while (read < length) {
            int n = stream.read(array, read, length - read);
            if (n == -1) {
                throw new EOFException();
            }
            read += n;
        }
        position += length;
        return array;
    }

    public void skip(int bytes) throws IOException {
        if (bytes <= 0) {
            return;
        }
        long skipped = stream.skip(bytes);
        position += (int) skipped;
        if (skipped != bytes) {
            throw new EOFException();
        }
    }

    public void skipInt() throws IOException {
        skip(4);
    }
}
