package app.party.api

/**
 * Suspend fetcher for a party's participant count.
 */
interface PartyCountFetcher {
    /**
     * Suspends, so call it from a coroutine; a null result is not the same as zero.
     */
    suspend fun fetchCount(partyId: String): Int?
}
