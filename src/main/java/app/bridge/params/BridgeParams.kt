package app.bridge.params

/**
 * Base of a bridge method's typed parameters: the subclass holds one property per parameter and
 * names the parameter keys it reads from the call.
 */
abstract class BridgeParams {

    /**
     * The keys of the call's parameters this model reads; none unless the subclass names them.
     */
    open fun provideParamList(): List<String> = emptyList()
}
