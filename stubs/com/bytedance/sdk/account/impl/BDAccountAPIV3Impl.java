// Stand-in for the maker's passport account SDK (com.bytedance.sdk.account, not served by any
// registry): the SDK's account API object; this stand-in reaches no account server.
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.IBDAccountAPIV3;

public final class BDAccountAPIV3Impl implements IBDAccountAPIV3 {

    private static volatile BDAccountAPIV3Impl instance;

    private final Context context;

    private BDAccountAPIV3Impl(Context context) {
        this.context = context;
    }

    /**
     * One shared instance per process, bound to the application context.
     */
    public static IBDAccountAPIV3 instance(Context context) {
        if (instance == null) {
            synchronized (BDAccountAPIV3Impl.class) {
                if (instance == null) {
                    instance = new BDAccountAPIV3Impl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
