// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// reader that the app hands the uploader for a file it reads itself, called through the bridge.
package com.ss.bduploader;

public interface BDExternalFileReader {
    /** Stops the reads in progress. */
    void cancel();

    /** The CRC32 of length bytes at offset. */
    long getCrc32ByOffset(long offset, int length);

    /** A property of the file, chosen by key. */
    long getValue(int key);

    /** Reads the next slice of up to length bytes into address; the count read. */
    int readSlice(int length, byte[] address, int flag);

    /** Reads up to length bytes at offset into arr, waiting at most readTimeout; the count read. */
    int readSliceByOffset(long offset, byte[] arr, int length, int readTimeout);
}
