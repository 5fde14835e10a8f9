/*
 * Hooks for signalling user activity and starting association monitoring.
 */
package com.bytedance.android.service.manager.alive.monitor;

import android.content.Context;

public interface AliveMonitorService {
    void onUserActive();

    void monitorAssociationStart(Context context);
}
