/*
 * Receives encoded bytes, or null when producing them failed.
 */
package app.share.bitmap;

public interface ByteArrayCallback {
    void onBytes(byte[] bytes);
}
