/*
 * Handles pull-to-refresh on the discovery fragment by reloading hot parties and restarting a 3000
 * ms delayed message 100 on its handler; load-more does nothing.
 */
package app.discovery.main

import android.os.Handler
import app.ui.refresh.loadmore.RefreshLoadMoreLayout

internal class AutoRefreshListener(partyDiscoveryOnFragment: DiscoveryFragment) :
    RefreshLoadMoreLayout.RefreshLoadMoreListener {
    private val fragment: DiscoveryFragment = partyDiscoveryOnFragment

    override fun onLoadMore() {}

    override fun onRefresh() {
        fragment.reloadHotParty()
        val handler: Handler? = fragment.handler
        if (handler != null) {
            // Removing the pending message first keeps at most one message 100 queued across
            // repeated refreshes.
            if (handler.hasMessages(100)) {
                val handler1 = fragment.handler
                if (handler1 != null) handler1.removeMessages(100)
            }
        }

        val handler2: Handler? = fragment.handler
        handler2!!.sendEmptyMessageDelayed(100, 3000)
    }
}
