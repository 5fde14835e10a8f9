/*
 * Service interface that supplies the global Gecko config GeckoManager initializes from.
 */
package j.g.gecko;

import com.bytedance.geckox.GeckoGlobalConfig;

public interface ConfigProvider {
    GeckoGlobalConfig getGlobalConfig();
}
