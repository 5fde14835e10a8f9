/*
 * A PrintWriter that also feeds the text it writes into an optional MessageDigest, building a hash
 * of the output as it streams. When the digest is null it behaves as a plain PrintWriter.
 * WriteFilter lets string writes be kept out of the hash. md5 hashes a whole string to hex in one
 * call.
 */
package io.storage;

import j.g.h.device.HexUtils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DigestPrintWriter extends PrintWriter {

    /**
     * 写入过滤器
     */
    public static class WriteFilter {
        /**
         * The default accepts every string; a subclass can override accept to keep chosen strings
         * out of the digest while they are still written.
         */
        public boolean accept(String str) {
            return true;
        }
    }

    public MessageDigest digest;
    public Charset charset;
    public WriteFilter filter;

    public DigestPrintWriter(OutputStream out, MessageDigest digest, WriteFilter filter) {
        super(out);
        this.digest = digest;
        this.filter = filter;
        if (this.digest != null) {
            // The charset is only set when a digest exists, and every digest update below is
            // guarded by the same null check.
            this.charset = Charset.defaultCharset();
        }
    }

    @Override
    public void write(char[] buffer, int offset, int count) {
        super.write(buffer, offset, count);
        if (digest != null) {
            // Characters are encoded with the platform default charset before hashing.
            digest.update(charset.encode(CharBuffer.wrap(buffer, offset, count)));
        }
    }

    @Override
    public void write(int oneChar) {
        super.write(oneChar);
        if (digest != null) {
            // Only the low 8 bits of the char go into the digest.
            digest.update((byte) oneChar);
        }
    }

    @Override
    public void write(String str, int offset, int count) {
        super.write(str, offset, count);
        if (digest != null && (filter == null || filter.accept(str))) {
            // CharBuffer.wrap takes a start and an end index, so the end is offset + count; for
            // example, offset 2 and count 3 hash characters 2 to 4.
            digest.update(charset.encode(CharBuffer.wrap(str, offset, count + offset)));
        }
    }


    /**
     * 主要用来计算字符串的 md5 值
     */
    public static String md5(String str) {
        // Hashes the string's bytes in the platform default charset, and returns null if anything
        // throws, a null str included.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            return HexUtils.toHex(digest.digest());
        } catch (Throwable ignored) {
        }
        return null;
    }
}
