/*
 * Function object that enables or disables pull-to-refresh on the bound refresh layout.
 */
package app.discovery.main

import app.home.binding.HomeRefreshListBinding

internal class PullToRefreshToggle(private val binding: HomeRefreshListBinding) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        binding.refreshLayout.setEnablePullToRefresh(enable)
    }
}
