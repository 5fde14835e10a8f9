// Stand-in for the maker's push SDK (com.bytedance.push.third, not served by any registry): the
// manager of third-party push channels. No channel SDK is bundled, so none is available and
// registering does nothing.
package com.bytedance.push.third;

import android.content.Context;

public class PushManager {

    public static final PushManager INSTANCE = new PushManager();

    public static PushManager inst() {
        return INSTANCE;
    }

    public boolean isPushAvailable(Context context, int pushType) {
        return false;
    }

    public void registerPush(Context context, int pushType) {
    }
}
