// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// interface through which the uploader pulls a file's bytes from the app.
package com.ss.bduploader;

public interface BDMediaDataReader {
    /**
     * Opens the file at index; a positive result means it is ready, -1 that it failed.
     */
    int open(int index);

    /**
     * A property of the file at index: type 0 its length, type 1 its CRC32.
     */
    long getValue(int index, int type);

    /**
     * Reads up to maxSize bytes at offset into data; the count read, 0 at the end, -1 on error.
     */
    int read(int index, long offset, byte[] data, int maxSize);

    /**
     * Releases what open took for the file at index; 0 on success.
     */
    int close(int index);
}
