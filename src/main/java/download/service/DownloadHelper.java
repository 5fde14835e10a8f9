/*
 * Looks up the per-download controller from the DownloadStateManager singleton to read task info
 * or start a task, and also builds empty tasks and checks whether a path can be used as a cache
 * location.
 */
package download.service;

import download.aidl.DownloadListener2;
import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.state2.ExecutorType;
import app.download.ipc.DownloadDirs;
import app.download.task.DownloadTask;

import java.io.File;

public class DownloadHelper {

	public static DownloadTask createTask(Context context) {
		// The getInstance result is discarded; the call only makes sure the manager is obtained
		// before the new task is built.
		DownloadManager2.getInstance(context);
		DownloadTask downloadTask = new DownloadTask();
		return downloadTask;
	}


	public DownloadInfo getDownloadInfo(int downloadId) {
		DownloadController2 downloadController2 = DownloadStateManager.getInstance().getDownloadPolicy(downloadId);
		// Returns null when no controller is registered for this id.
		if (downloadController2 == null) {
			return null;
		} else {
			return downloadController2.getTaskInfo(downloadId);
		}
	}

	public final File getCacheFile(String key) {
		// Null or empty keys yield null; otherwise the key is taken as a path and returned only if
		// DownloadDirs.isWritableDir accepts it.
		if (TextUtils.isEmpty(key)) {
			return null;
		}

		File downloadPath = new File(key);
		if (DownloadDirs.isWritableDir(downloadPath)) {
			return downloadPath;
		}

		return null;
	}

	public void startDownload(int downloadId, DownloadListener2 listener) {

		DownloadStateManager downloadStateManager = DownloadStateManager.getInstance();
		ExecutorType defaultExecutorType = ExecutorType.MAIN;
		DownloadController2 downloadController2 = downloadStateManager.getDownloadPolicy(downloadId);
		if (downloadController2 != null) {
			// The listener's hashCode serves as its identity, so the listener must be non-null;
			// nothing happens when no controller exists for the id.
			downloadController2.startTaskWithConfig(downloadId, listener.hashCode(), listener, defaultExecutorType, false);

		}
	}
}
