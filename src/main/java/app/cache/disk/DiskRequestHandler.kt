/*
 * Builds a suspend loop that serves two inputs until cancelled. Disk requests go to
 * HandleDiskCache, which answers from disk or forwards the request to the network channel. Network
 * results go to HandleDiskResults, which saves valid ones. Both paths write to the same results
 * channel.
 */
package app.cache.disk

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.selects.select

internal fun <Key : Any, Value : Any> DiskCache<Key, Value>.diskRequestHandler(
    networkRequest: SendChannel<Request<Key, Value>>,
    networkResult: ReceiveChannel<FetchResultInternal<Key, Value>>,
): suspend (ReceiveChannel<Request<Key, Value>>, SendChannel<FetchResultInternal<Key, Value>>) -> Unit =
    { diskRequests, results ->
        // Serve disk requests and network results until the coroutine is cancelled
        while (true) {
            // Each pass takes one message from whichever channel is ready and runs its handler to
            // completion first, so a slow disk read delays pending network results.
            select<Unit> {
                diskRequests.onReceive { request ->
                    HandleDiskCache(networkRequest, results, this@diskRequestHandler)(request)
                }
                networkResult.onReceive { result ->
                    HandleDiskResults(results, this@diskRequestHandler)(result)
                }
            }
        }
    }
