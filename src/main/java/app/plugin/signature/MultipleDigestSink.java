package app.plugin.signature;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Feeds the same bytes to several message digests at once.
 */
public class MultipleDigestSink implements ApkSection.Digester {
    public final MessageDigest[] mds;

    public MultipleDigestSink(MessageDigest[] mds) {
        this.mds = mds;
    }

    /** Every digest gets the bytes from the buffer's position to its limit. */
    @Override
    public void consume(ByteBuffer buffer) {
        ByteBuffer slice = buffer.slice();
        for (MessageDigest md : mds) {
            slice.position(0);
            md.update(slice);
        }
    }
}
