package com.bytedance.android.pi.cache

import app.cache.BaseSpCache
import app.cache.CommonSpStore

/**
 * The app's shared-preference stores, under the names the login screens read them by.
 */
object SpStoreHolder {
    /**
     * The common store ("pi.sp.common"), the one [CommonSpStore] writes.
     */
    val commonStore: BaseSpCache
        get() = CommonSpStore
}
