/*
 * Config object with no fields; its string form always reports both optimizations as disabled.
 */
package app.platform.config;

public class PlatformOptimizeConfig {

	@Override
	public String toString() {
		return "PlatformOptimizeConfig{" +
				"enableTouchDelegateHelperOptimize=" + false +
				"enableGetNetworkTypeOptimize=" + false +
				'}';
	}
}
