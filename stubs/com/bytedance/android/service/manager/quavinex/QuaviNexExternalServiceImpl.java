// Stand-in for the push SDK's launcher-badge service implementation: the count goes to the launcher
// through RedBadgerManager; clearing sends a count of 0.
package com.bytedance.android.service.manager.quavinex;

import android.content.Context;

import com.ss.android.newmedia.quavinex.RedBadgerManager;

public class QuaviNexExternalServiceImpl implements IQuaviNexExternalService {

    @Override
    public void applyCount(Context context, int count) {
        RedBadgerManager.inst().applyCount(context, count);
    }

    @Override
    public void removeCount(Context context) {
        RedBadgerManager.inst().applyCount(context, 0);
    }
}
