/*
 * One pending fetch: key, continuation to resume with its result, options, identity, and mutable
 * network and sent flags.
 */
package app.cache.disk

import kotlin.coroutines.Continuation

data class Request<Key,Value>(
        val key:Key?,
        val resultCallback:Continuation<FetchResult<Key,Value>>,
        val options:Int,
        val identity:Any?,
        var fetchFromNetwork: Boolean = false,
        var resultSent:Boolean = false
)
