/*
 * Receives loaded or failed resource data tagged with its LoadType and channel; on success channel
 * defaults to null.
 */
package app.party.discovery

interface ResourceListener<T>{

    fun onResourcesLoaded(data: T, loadType: DiscoveryModelImp.LoadType, channel: String? = null)

    fun onResourcesLoadFailed(code: Int, message: String, loadType: DiscoveryModelImp.LoadType, channel: String?)
}
