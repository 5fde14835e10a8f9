/*
 * Forwards calls on an untyped handle to a BDExternalFileReader, casting the Object on each call.
 * Each method first screens its arguments and, if they fail, returns a fixed result without
 * touching the reader: cancel does nothing, getValue gives -1, and the CRC and read methods give
 * 0. A non-null handle of any other type fails the cast with a ClassCastException.
 */
package com.ss.bduploader;

public class BDExternalFileReaderBridge {

    public void cancel(Object obj) {
        if (obj == null) {
            return;
        }

        BDExternalFileReader BDExternalFileReader = (BDExternalFileReader) obj;
        BDExternalFileReader.cancel();
    }

    /**
     * A null handle yields 0, which is also a value a real CRC32 can take.
     */
    public long getCrc32ByOffset(Object obj, long offset, int length) {
        if (obj == null) {
            return 0;
        }

        BDExternalFileReader BDExternalFileReader = (BDExternalFileReader) obj;
        return BDExternalFileReader.getCrc32ByOffset(offset, length);
    }


    /**
     * Here -1 marks a null handle, unlike the 0 returned by the other methods.
     */
    public long getValue(Object obj, int key) {
        if (obj == null) {
            return -1;
        }

        BDExternalFileReader BDExternalFileReader = (BDExternalFileReader) obj;
        return BDExternalFileReader.getValue(key);
    }

    public int readSlice(Object obj, int length, byte[] address, int flag) {
        // A zero flag is treated like a missing handle or buffer: 0 is returned and nothing is
        // read.
        if (obj == null || address == null || flag == 0) {
            return 0;
        }
        BDExternalFileReader BDExternalFileReader = (BDExternalFileReader) obj;
        return BDExternalFileReader.readSlice(length, address, flag);
    }

    public int readSliceByOffset(Object obj, long offset, byte[] arr, int length, int readTimeout) {
        // Only a length of exactly 0 is screened here; other values go to the reader as given.
        if (obj == null || arr == null || length == 0) {
            return 0;
        }
        BDExternalFileReader BDExternalFileReader = (BDExternalFileReader) obj;
        return BDExternalFileReader.readSliceByOffset(offset, arr, length, readTimeout);
    }
}
