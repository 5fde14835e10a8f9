/*
 * Handles process events reported for a download by acting on the two controllers that
 * ServiceHolder.getService returns for false and for true. Type 1 resumes the task through its
 * DownloadStateManager policy controller, then copies the chunk list from the false-side service
 * to the true-side one. Type 2 calls setTaskForeground(id, true) on both services when
 * DownloadManager has a provider. Otherwise, type 2 calls it on the policy controller and then
 * sets priority 2 on the true-side service. Other types are ignored, and the handler given to the
 * constructor is not kept.
 */
package download.service.impl;

import com.ss.android.socialbase.downloader.model.DownloadChunk;

import app.download.ipc.CodecUtils;
import app.util.device.AppUtils;
import download.aidl.ProcessCallback;
import download.service.DownloadController2;
import download.service.DownloadManager;
import download.service.DownloadStateManager;

import java.util.List;

public class BaseMessageViewHolder implements ProcessCallback {
    public BaseMessageViewHolder(BaseMessageHandler handler) {
    }

    @Override
    public void reportProgress(int downloadId, int type) {
        if (type == 1) {
            DownloadController2 downloadController2 = DownloadStateManager.getInstance().getDownloadPolicy(downloadId);
            if (downloadController2 != null) {
                downloadController2.resumeTask(downloadId);
            }
            List<DownloadChunk> chunks = ServiceHolder.getService(false).getChunks(downloadId);
            if (chunks != null) {
                // Chunks are copied with CodecUtils.copyChunks before being handed over. A null
                // list from the false-side service means nothing is copied.
                List<DownloadChunk> convertedChunks = CodecUtils.copyChunks(chunks);
                ServiceHolder.getService(true).setChunks(downloadId, convertedChunks);
            }
        } else if (type == 2) {
            DownloadStateManager stateManager = DownloadStateManager.getInstance();
            if (DownloadManager.hasProvider()) {
                // This check only decides order. When it passes, the true-side service is updated
                // first; otherwise the false-side one is. Each service is skipped if null.
                if (AppUtils.hasFlag(8388608)) {
                    DownloadController2 aidlCallback = ServiceHolder.getService(true);
                    if (aidlCallback != null) {
                        aidlCallback.setTaskForeground(downloadId, true);
                    }
                    DownloadController2 downloadController3 = ServiceHolder.getService(false);
                    if (downloadController3 != null) {
                        downloadController3.setTaskForeground(downloadId, true);
                    }
                } else {
                    DownloadController2 downloadController4 = ServiceHolder.getService(false);
                    if (downloadController4 != null) {
                        downloadController4.setTaskForeground(downloadId, true);
                    }
                    DownloadController2 downloadController5 = ServiceHolder.getService(true);
                    if (downloadController5 != null) {
                        downloadController5.setTaskForeground(downloadId, true);
                    }
                }
            } else {
                DownloadController2 downloadController = stateManager.getDownloadPolicy(downloadId);
                if (downloadController != null) {
                    downloadController.setTaskForeground(downloadId, true);
                }
                ServiceHolder.getService(true).setTaskPriority(2, downloadId);
            }
        }
    }
}
