/*
 * Base listener that gives every DownloadListener2 callback a default body, so subclasses override
 * only the events they need. Each default first checks DebugLog.isEnabled(). The cancel, error,
 * failure and interruption handlers then build a message from the download's name and state. The
 * other handlers do nothing further.
 */
package download.aidl;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import download.log.DebugLog;

public abstract class DownloadEventAdapter implements DownloadListener2 {
    @Override // download.aidl.DownloadListener2
    public void onDownloadCanceled(DownloadInfo de) {
        // A null info skips everything. A zero totalBytes also skips, so the ratio below never
        // divides by zero.
        if (DebugLog.isEnabled() && de != null && de.totalBytes != 0) {
            // Percentage of de.getCurBytes() over de.totalBytes. For example, 50 of 200 gives
            // 25.00%.
            float cur = (((float) de.getCurBytes()) / ((float) de.totalBytes)) * 100.0f;
            String.format("onProgress %s %.2f%%", de.name, Float.valueOf(cur));
        }
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadError(DownloadInfo de, BaseException err) {
        if (DebugLog.isEnabled() && de != null) {
            // A null exception is shown as fixed text, so getErrorMessage is never called on null.
            String.format("onRetryDelay on %s because of : %s", de.name, err != null ? err.getErrorMessage() : "unkown");
        }
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadFailed(DownloadInfo de, BaseException err) {
        if (DebugLog.isEnabled() && de != null) {
            String.format("onRetry on %s because of : %s", de.name, err != null ? err.getErrorMessage() : "unkown");
        }
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadFinish(DownloadInfo de) {
        DebugLog.isEnabled();
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadInterrupted(DownloadInfo de, BaseException err) {
        if (DebugLog.isEnabled() && de != null) {
            // Same null handling as the other error handlers: only the info must be non-null for
            // the message to be built.
            String.format("onFailed on %s because of : %s", de.name, err != null ? err.getErrorMessage() : "unkown");
        }
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadPaused(DownloadInfo de) {
        DebugLog.isEnabled();
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadProgress(DownloadInfo de) {
        DebugLog.isEnabled();
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadReady(DownloadInfo de) {
        DebugLog.isEnabled();
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadRetry(DownloadInfo de) {
        DebugLog.isEnabled();
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadStarted(DownloadInfo de) {
        DebugLog.isEnabled();
    }

    @Override // download.aidl.DownloadListener2
    public void onDownloadSuccess(DownloadInfo downloadInfo) {
        DebugLog.isEnabled();
    }
}
