// Stand-in for the resources wrapper of the maker's Mira plugin framework
// (com.bytedance.frameworks.plugin, not served by any registry): Resources that answer from the
// host Resources they wrap.
package com.bytedance.frameworks.plugin.core.res;

import android.content.res.Resources;

public class MiraResourcesWrapper extends Resources {
    private final Resources resources;

    @SuppressWarnings("deprecation")
    public MiraResourcesWrapper(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.resources = resources;
    }

    /** The wrapped Resources. */
    public Resources getResources() {
        return resources;
    }
}
