package app.deeplink2;

import app.deeplink.DeepLinkManager;

/**
 * Flushes the pending deep links through DeepLinkManager when run.
 */
public final class DeepLinkFlushTask implements Runnable {
	public static final DeepLinkFlushTask INSTANCE = new DeepLinkFlushTask();

	@Override
	public final void run() {
		DeepLinkFlushScheduler scheduler = DeepLinkFlushScheduler.INSTANCE;
		DeepLinkManager manager = DeepLinkManager.INSTANCE;
		DeepLinkManager.flushPending();
	}
}
