package app.download;

import android.app.Application;

import app.melveren.download.MelveRenDelegate;

import download.service.DownloadConfig;
import download.service.DownloadManager;
import download.service.DownloadRuntime;

import l.x.c.j_2;

/**
 * Builds a download config from the application, with MelveRenDelegate as service creator, and hands
 * it to the download manager.
 */
public final class DownloadInitTask implements Runnable {
	public final Application application;

	@Override
	public final void run() {
		Application app = this.application;
		j_2.OooO0o0(app, "$application");
		DownloadConfig config = new DownloadConfig(app);
		// Set before the config is handed over, so both paths below use it.
		config.serviceCreator = new MelveRenDelegate();
		DownloadManager current = DownloadManager.instance;
		// Creates the manager once; later calls only apply the config if it was not applied yet.
		synchronized (DownloadManager.class) {
			if (DownloadManager.instance == null) {
				DownloadManager.instance = new DownloadManager(config);
			} else if (!DownloadRuntime.initialized) {
				DownloadRuntime.init(config);
			}
		}
	}

	public DownloadInitTask(Application application) {
		this.application = application;
	}
}
