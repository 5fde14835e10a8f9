package app.download;

import android.app.Application;

import app.melveren.download.MelveRenDelegate;

import download.service.DownloadConfig;
import download.service.DownloadManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a download config from the application, with MelveRenDelegate as service creator, and hands
 * it to the download manager.
 */
public final class DownloadInitTask implements Runnable {
	public final Application application;

	@Override
	public final void run() {
		Application app = this.application;
		Intrinsics.checkNotNullParameter(app, "$application");
		DownloadConfig config = new DownloadConfig(app);
		// Set before the config is handed over, so initialize installs its http client.
		config.serviceCreator = new MelveRenDelegate();
		// Applies the config and starts the engine once; a later run finds it started and does
		// nothing.
		DownloadManager.initialize(config);
		// The Cronet helpers go in once the user has allowed private API access.
		PrivateApiManager.INSTANCE.addListener(new CronetInjector());
	}

	public DownloadInitTask(Application application) {
		this.application = application;
	}
}
