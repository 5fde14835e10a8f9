/*
 * Shares a lazily created main-thread Handler and a map from each FragmentManager to its result
 * fragment.
 */
package app.browser.bridge.result.fragment

import android.app.FragmentManager
import android.os.Handler
import android.os.Looper

internal val mainHandler: Lazy<Handler> = lazy {
    Handler(Looper.getMainLooper())
}
internal val fragmentsByManager = mutableMapOf<FragmentManager, ActivityResultFragment>()
