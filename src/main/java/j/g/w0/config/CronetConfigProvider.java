/*
 * Implements ConfigProvider by keeping the ICronetAppProvider given at construction in a final
 * field, with no methods of its own.
 */
package j.g.w0.config;

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetAppProvider;

import app.net.base.core.api.impl.settings.ConfigProvider;

public final class CronetConfigProvider implements ConfigProvider {

    public final ICronetAppProvider provider;

    public CronetConfigProvider(final ICronetAppProvider provider) {
        this.provider = provider;
    }

}
