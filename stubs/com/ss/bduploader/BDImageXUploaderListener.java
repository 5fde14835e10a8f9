// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// callbacks of an ImageX upload.
package com.ss.bduploader;

public interface BDImageXUploaderListener {
    /**
     * Asked before a retry: 1 when the network is available, 0 when it is not.
     */
    int imageXUploadCheckNetState(int errorCode, int tryCount);

    void onLog(int what, int code, String info);

    /**
     * what: 0 all done, 2 the whole upload failed, 6 one image uploaded, 7 one image failed.
     */
    void onNotify(int what, long timestamp, BDImageXInfo info);
}
