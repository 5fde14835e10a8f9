package app.party.api

/**
 * Callbacks for party add / remove events and error messages.
 */
interface PartyCallback {
    fun onPartyRemoved(listener: PartyResultListener)

    fun onPartyAdded(listener: PartyResultListener)

    fun onError(error: String)
}
