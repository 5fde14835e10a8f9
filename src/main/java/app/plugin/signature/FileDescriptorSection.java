package app.plugin.signature;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.DigestException;

/**
 * A range of an open file: size bytes starting at offset. Reads are positional, so the file's own
 * position is left alone, and the descriptor stays open.
 */
public class FileDescriptorSection implements ApkSection {
    public final FileDescriptor fd;
    public final long offset;
    public final long size;

    public FileDescriptorSection(FileDescriptor fd, long offset, long size) {
        this.fd = fd;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public long size() {
        return size;
    }

    /** Reads the range [offset, offset + size) of this section and hands it to the digester. */
    @Override
    public void feedIntoDigester(Digester digester, long offset, int size) throws IOException, DigestException {
        // The stream does not own fd, so it is not closed here: closing it would close the file.
        FileChannel channel = new FileInputStream(fd).getChannel();
        ByteBuffer buffer = ByteBuffer.allocate(size);
        long position = this.offset + offset;
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, position);
            if (read < 0) {
                throw new IOException("Unexpected end of file at " + position);
            }
            position += read;
        }
        buffer.flip();
        digester.consume(buffer);
    }
}
