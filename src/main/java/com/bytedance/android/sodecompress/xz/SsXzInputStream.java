/*
 * Decompresses xz data from a wrapped stream through native calls, keeping compressed bytes in
 * inBuf and decoded bytes in outBuf. The static block loads two native libraries before any
 * instance exists, and each constructor obtains a native context id under the class lock. Both
 * read methods copy out decoded bytes between clientOutPos and outPos, decode again when those run
 * out, and refill inBuf only after the decoder has consumed all of it. close releases the context
 * once.
 */
package com.bytedance.android.sodecompress.xz;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import java.io.IOException;
import java.io.InputStream;

public class SsXzInputStream extends InputStream {
    public int threadId;
    private InputStream inFile;
    private byte[] inBuf;
    private long state;
    private int inPos;
    private int inSize;
    public byte[] outBuf;
    public int outPos;
    public int clientOutPos;

    static {
        loadLibrary(Context.createInstance(null, null,
                "com/bytedance/android/sodecompress/xz/SsXzInputStream", "<clinit>", ""), "xz");
        loadLibrary(Context.createInstance(null, null,
                "com/bytedance/android/sodecompress/xz/SsXzInputStream", "<clinit>", ""), "xz-main");
    }

    public SsXzInputStream(InputStream inputStream) {
        this.inFile = inputStream;
        this.inBuf = new byte[32768];
        this.outBuf = new byte[32768];
        // Nonzero means the native context is open; close sets it to 0, after which both read
        // methods throw.
        state = 1;

        register();
    }

    private static native int initContext();

    public static native void closeContext(int threadId);

    /*
     * returns the new input position in the high 32 bits and the output length in the low 32 bits
     */
    public native long decompressByXZ(int threadId, byte[] in, int inOff, int inLen, byte[] out, int outLen) throws IOException;

    /*
     * load a native library, retrying through StaticHelper on failure
     */
    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            StaticHelper.retryLoadLibrary(libName, e);
        }
    }

    private void register() {
        // Context creation and closeContext both lock the class, so they never overlap across
        // instances.
        synchronized (SsXzInputStream.class) {
            threadId = initContext();
        }
    }

    /*
     * read more data for xz from inputstream
     */
    private boolean readMoreInput() throws IOException {
        inSize = 0;
        inPos = 0;
        // A single read may return fewer bytes, so this loops until inBuf is full or the stream
        // ends; false means not one byte arrived.
        while (inSize < inBuf.length) {
            int i = inFile.read(inBuf, inSize, inBuf.length - inSize);
            if (i == -1) {
                break;
            }
            inSize += i;
        }
        if (inSize > 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * execute decode xz by jni
     */
    private void decodeMoreBytes() throws IOException {
        long inPosAndOutPosPacked = decompressByXZ(threadId, inBuf, inPos, inSize, outBuf, outBuf.length);
        // Example: a packed value of 0x0000100000000200 gives inPos 4096 and outPos 512.
        inPos = (int) (inPosAndOutPosPacked >>> 32);
        outPos = (int) inPosAndOutPosPacked;
        // Callers only decode once clientOutPos has reached outPos, so no undelivered output is
        // overwritten here.
        clientOutPos = 0;
    }

    @Override
    public final void close() throws IOException {
        // Prevents a second closeContext on repeated close, while inFile is still closed every
        // time.
        if (state != 0) {
            synchronized (SsXzInputStream.class) {
                closeContext(threadId);
            }
            state = 0;
        }
        inFile.close();
    }

    @Override
    public int read(byte[] buf, int offset, int length) throws IOException {
        if (length < 0 || offset < 0 || offset + length > buf.length) {
            throw new IndexOutOfBoundsException(
                String.format("buf.length = %d, off = %d, len = %d", buf.length, offset, length));
        }
        if (state == 0) {
            throw new IOException("Stream closed");
        }

        int lenRead = 0;
        while (true) {
            if (lenRead >= length) {
                return lenRead;
            }
            // Buffered output is served first; e.g. length 100 with 30 bytes buffered copies 30,
            // then loops to decode more.
            if (clientOutPos < outPos) {
                int len = Math.min(length - lenRead, outPos - clientOutPos);
                System.arraycopy(outBuf, clientOutPos, buf, offset, len);
                clientOutPos += len;
                lenRead += len;
                offset += len;
            } else if (inPos == inSize && !readMoreInput()) {
                return lenRead > 0 ? lenRead : -1;
            } else {
                decodeMoreBytes();
            }
        }
    }

    @Override
    public int read() throws IOException {
        if (state == 0) {
            throw new IOException("Stream closed");
        }
        // Keeps decoding while a step yields no output.
        while (clientOutPos == outPos) {
            if (inPos == inSize && !readMoreInput()) {
                return -1;
            }
            decodeMoreBytes();
        }
        // Masking returns byte 0xFF as 255, not -1.
        return outBuf[clientOutPos++] & 0xFF;
    }
}
