package app.party.api

/**
 * Outcome listener carrying a success flag and a message.
 */
fun interface PartyResultListener {
    /**
     * Has a single method, so callers can pass a lambda; message may be null.
     */
    fun onResult(success: Boolean, message: String?)
}
