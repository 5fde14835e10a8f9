/*
 * Wraps an existing ViewRootImpl.ActivityConfigCallback so that a configuration change is first
 * applied to the host Resources and to every plugin Resources tracked in
 * ResourcesManager.resourceTags. Only after that is it passed on to the wrapped callback. The
 * camera-control request is forwarded unchanged.
 */
package com.bytedance.mira.compat.o;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewRootImpl;

import plugin.resources.ResourcesManager;

import java.util.Map;

public class ActivityConfigCallbackProxy implements ViewRootImpl.ActivityConfigCallback {

    /**
     * The wrapped callback that both methods finally delegate to.
     */
    private ViewRootImpl.ActivityConfigCallback mOriginCallback;

    public ActivityConfigCallbackProxy(ViewRootImpl.ActivityConfigCallback origin) {
        mOriginCallback = origin;
    }

    @Override
    public void onConfigurationChanged(Configuration overrideConfig, int newDisplayId) {
        // 更新宿主 Configuration
        ResourcesManager resourcesManager = ResourcesManager.getInstance();
        final DisplayMetrics dm = ResourcesManager.getInstance().getHostResources().getDisplayMetrics();
        // The host update and the walk over resourceTags happen while holding the ResourcesManager
        // instance as a lock.
        synchronized (resourcesManager) {
            resourcesManager.getHostResources().updateConfiguration(overrideConfig, dm);
            Configuration tempConfiguration = null;
            if (resourcesManager.resourceTags.size() > 0) {
                for (Map.Entry<Resources, String> entry : resourcesManager.resourceTags.entrySet()) {
                    //应用于插件Resources的Configuration需要保持原有的uiMode
                    if (null == tempConfiguration) {
                        // The copy is made lazily, on the first entry only, so overrideConfig
                        // itself is not changed. Its uiMode is taken from that first entry's
                        // Resources, and the same copy is then applied to every entry.
                        tempConfiguration = new Configuration(overrideConfig);
                        tempConfiguration.uiMode = entry.getKey().getConfiguration().uiMode;
                    }
                    if (null != entry.getKey()) {
                        entry.getKey().updateConfiguration(tempConfiguration, dm);
                    }
                }
            }
        }
        // The original callback runs after all Resources are updated and outside the lock.
        mOriginCallback.onConfigurationChanged(overrideConfig, newDisplayId);
    }

    @Override
    public void requestCompatCameraControl(boolean showControl, boolean transformationApplied,
            android.app.ICompatCameraControlCallback callback) {
        mOriginCallback.requestCompatCameraControl(showControl, transformationApplied, callback);
    }
}
