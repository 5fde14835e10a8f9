package loader.prefetch.request

/**
 * Prefetches the requests a page needs before the page asks for them, and hands the page what
 * came back.
 */
interface VideoMenuPresenter {
    /**
     * The prefetched requests of the page at url (started, answered or failed); null when its
     * configuration names none.
     */
    fun getMessages(url: String): List<PrefetchMessage>?

    /**
     * Starts the requests that the configuration names for the page at url.
     */
    fun prefetchUrl(url: String)
}
