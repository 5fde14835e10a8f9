/*
 * Pairs an optional key with a function mapping a stored value to its replacement.
 */
package app.cache.disk

data class UpdateRequest<Key:Any,Value:Any>(
    val key:Key?,
    val updater: (Value) -> Value
)
