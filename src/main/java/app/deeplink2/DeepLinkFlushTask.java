/*
 * Singleton task whose run flushes pending deep links through the static
 * app.deeplink.DeepLinkManager.flushPending.
 */
package app.deeplink2;

import app.deeplink.DeepLinkManager;

public final class DeepLinkFlushTask implements Runnable {
	public static final DeepLinkFlushTask INSTANCE = new DeepLinkFlushTask();

	@Override
	public final void run() {
		app.deeplink2.DeepLinkManager scheduler = app.deeplink2.DeepLinkManager.INSTANCE;
		DeepLinkManager manager = DeepLinkManager.INSTANCE;
		DeepLinkManager.flushPending();
	}
}
