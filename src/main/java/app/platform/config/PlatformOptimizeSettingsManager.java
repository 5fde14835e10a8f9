/*
 * Lazily loads the touch-delegate config from a settings service found through the service
 * locator, and caches it in a single process-wide instance.
 */
package app.platform.config;

import com.ss.android.article.base.settings.PlatformOptimizeSettings;

import java.util.Objects;

import logging.core.Logger2;
import settings.core.ServiceLocator;

public class PlatformOptimizeSettingsManager {

	public PlatformOptimizeSettings settings;
	public PlatformOptimizeConfig cachedConfig;

	/**
	 * Only the holder creates an instance, so the settings lookup runs once, at that point.
	 */
	private PlatformOptimizeSettingsManager() {
		settings = ServiceLocator.get(PlatformOptimizeSettings.class);
	}

	public PlatformOptimizeConfig getTouchConfig() {
		if (cachedConfig == null) {
			try {
				// requireNonNull turns a null config into an exception; it is caught below,
				// cachedConfig stays null, and the next call tries the load again.
				cachedConfig = Objects.requireNonNull(settings.getTouchDelegateHelperConfig());
				Logger2.info("PlatformOptimizeSettingsManager", "enableTouchDelegateHelperOptimize: " + false);
			} catch (Exception e) {
				Logger2.error("PlatformOptimizeSettingsManager", "getTouchDelegateHelperConfig error", e);
			}
		}
		return cachedConfig;
	}

	/**
	 * Holder-class idiom: the JVM creates INSTANCE once, on first access to this nested class.
	 */
	public static class InstanceHolder {
		public static final PlatformOptimizeSettingsManager INSTANCE = new PlatformOptimizeSettingsManager();
	}
}
