package app.bridge

/**
 * Implementations decide whether a subscriber method can accept the given parameter.
 */
interface BridgeMatcher<T> {

    /**
     * Matching subscriber method parameters
     *
     * @return true if matched and false for not
     */
    fun accept(param : T, method : SubscriberMethod) : Boolean

}
