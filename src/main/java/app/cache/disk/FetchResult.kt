/*
 * Pairs a key with its fetched value, fetch time and validity flag.
 */
package app.cache.disk

data class FetchResult<Key, Value>(
    val key: Key,
    val value: Value,
    val fetchTime: Long,
    val isValid: Boolean = true
)
