package app.party.api

/**
 * Callbacks for party add / remove events and error messages.
 */
interface PartyCallback {
    /**
     * The listener is nullable, so implementations must check it before reporting a result.
     */
    fun onPartyRemoved(listener: PartyResultListener?)

    fun onPartyAdded(listener: PartyResultListener?)

    fun onError(error: String?)
}
