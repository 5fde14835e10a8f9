/*
 * Placeholder implementation whose two methods do nothing, so calls have no effect.
 */
package com.bytedance.android.service.manager.alive.monitor;

import android.content.Context;

public class AliveMonitorServiceImplOfMock implements AliveMonitorService {
    public AliveMonitorServiceImplOfMock() {
    }

    @Override
    public void onUserActive() {

    }

    @Override
    public void monitorAssociationStart(Context application) {

    }
}
