package app.plugin.signature;

import java.nio.ByteBuffer;
import java.security.DigestException;

/**
 * A section held in memory, e.g. the ZIP End of Central Directory record with its central
 * directory offset rewritten. Its size is the remaining bytes of the buffer it is built from.
 */
public class VerityHeaderSection implements ApkSection {
    public final ByteBuffer buf;
    public final long size;

    public VerityHeaderSection(ByteBuffer buf) {
        this.buf = buf.slice();
        this.size = this.buf.capacity();
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public void feedIntoDigester(Digester digester, long offset, int size) throws DigestException {
        ByteBuffer region;
        synchronized (buf) {
            buf.position(0);
            buf.limit((int) offset + size);
            buf.position((int) offset);
            region = buf.slice();
        }
        digester.consume(region);
    }
}
