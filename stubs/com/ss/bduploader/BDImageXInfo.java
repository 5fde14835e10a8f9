// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// details the ImageX uploader hands to its listener with each notification.
package com.ss.bduploader;

public class BDImageXInfo {
    /** Error code of a failed upload; 0 when there is none. */
    public long mErrorCode;
    /** Storage key of an uploaded image. */
    public String mImageTosKey;
    /** Progress of the upload, in percent. */
    public long mProgress;
    /** Index of the file this notification is about. */
    public int mFileIndex;
    /** Server meta information of an uploaded image. */
    public String mMetaInfo;
    /** Encryption meta of an uploaded image. */
    public String mEncryptionMeta;
}
