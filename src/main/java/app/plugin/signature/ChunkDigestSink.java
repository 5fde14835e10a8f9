package app.plugin.signature;

import java.nio.ByteBuffer;

/**
 * Hands VerityUtils the buffer the verity tree is built in: a plain heap buffer of the requested
 * capacity.
 */
public class ChunkDigestSink {

    public ByteBuffer create(int capacity) {
        return ByteBuffer.allocate(capacity);
    }
}
