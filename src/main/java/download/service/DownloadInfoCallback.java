/*
 * A callback that receives a batch of loaded DownloadInfo objects with an int argument and returns
 * a list of task names.
 */
package download.service;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public interface DownloadInfoCallback {
    void onInfosLoaded(List<DownloadInfo> infos, int controller2);

    List<String> getTaskNames();
}
