/*
 * Binds IPermissionService to PermissionTipsBanner: collectService records the pair by class name,
 * and newInstance constructs a new banner per call.
 */
package com.bytedance.android.pi.permission;

import com.bytedance.android.pi.ui.widget.PermissionTipsBanner;
import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.Map;

public class IPermissionService__ServiceProxy implements IServiceProxy<IPermissionService> {
    @Override
    public void collectService(Map<String, String> collector) {
        // Keys and values are plain strings, so a class rename needs these updated by hand.
        collector.put("com.bytedance.android.pi.permission.IPermissionService", "com.bytedance.android.pi.ui.widget.PermissionTipsBanner");
    }

    @Override
    public IPermissionService newInstance() {
        return new PermissionTipsBanner();
    }
}
