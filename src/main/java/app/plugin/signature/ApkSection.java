package app.plugin.signature;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.DigestException;

/**
 * A section of an APK that is digested piece by piece: size() bytes, of which
 * feedIntoDigester hands the range [offset, offset + size) to a digester.
 */
public interface ApkSection {

    long size();

    void feedIntoDigester(Digester digester, long offset, int size) throws IOException, DigestException;

    /** Takes the bytes of a section, from the buffer's position to its limit. */
    interface Digester {
        void consume(ByteBuffer buffer) throws DigestException;
    }
}
