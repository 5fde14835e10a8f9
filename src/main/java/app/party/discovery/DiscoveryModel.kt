/*
 * Loads the hot list, then refreshes or pages a channel's resources. Every outcome goes to the
 * given ResourceListener.
 */
package app.party.discovery

import app.download.check.ApiParams

interface DiscoveryModel<T> {

    fun loadHotList(listener: ResourceListener<T>)

    fun refreshResources(
        listener: ResourceListener<T>,
        channel: String?,
        params: ApiParams?
    )

    fun loadMoreResources(
        listener: ResourceListener<T>,
        channel: String?,
        params: ApiParams?
    )
}
