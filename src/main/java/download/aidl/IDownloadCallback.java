package download.aidl;

import com.ss.android.socialbase.downloader.exception.BaseException;

/**
 * Result of saving a finished download to its target file: told once, with success or with the
 * error that stopped the save.
 */
public interface IDownloadCallback {
    void onSuccess();

    void onFailed(BaseException e);
}
