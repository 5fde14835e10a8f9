// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): gives the settings code the IEnsure reporter that the host registered, or null when
// none is registered.
package com.bytedance.news.common.settings.internal;

import com.bytedance.services.apm.api.IEnsure;

import apm.registry.ServiceRegistry;

public final class IEnsureWrapper {

    private IEnsureWrapper() {
    }

    public static IEnsure getInstance() {
        return ServiceRegistry.getInstance(IEnsure.class);
    }
}
