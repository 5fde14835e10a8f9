package app.bridge.json

/**
 * The converters look this up in ServiceRegistry to report per-element conversion errors.
 */
interface LogService2 : BridgeService2 {
    fun error(tag: String, msg: String)

    fun info(tag: String, msg: String)
}
