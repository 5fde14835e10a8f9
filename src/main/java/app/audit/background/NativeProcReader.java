/*
 * Declares a readability check, an int read by field number and a raw byte read; each body here
 * throws when called.
 */
package app.audit.background;

public class NativeProcReader {
    public boolean isReadable() {
        throw null;
    }

    public int readInt(int field) {
        throw null;
    }

    public byte[] readBytes() {
        throw null;
    }
}
