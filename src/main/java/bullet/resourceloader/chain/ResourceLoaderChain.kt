/*
 * Tries each loader class in `processors`, in order, until one returns a resource, then passes the
 * session to `resolve`, or passes the last failure to `reject`. `load` runs a blocking loop over
 * the list, or hands a released session to `loadWithFallback`, which moves on from each async
 * failure callback using one shared iterator. Both paths give each new instance the service and
 * logger and store it in `currentLoader`. Both also write `h_total` and `l_total` timings into the
 * session's performance JSON at the positions set by `hTotalIndex` and `lTotalIndex`, and check
 * `canceled` before moving to the next loader.
 */
package bullet.resourceloader.chain

import android.os.SystemClock
import app.loader.LoadInterval
import app.loader.LoaderSession
import bullet.resourceloader.config.ContextWrapper2
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import loader.resource.api.LoggerWrapper
import loader.resource.api.PrintableLogger
import org.json.JSONObject

class ResourceLoaderChain(val processors: List<Class<out IXResourceLoader>>,
                          override val loggerWrapper: LoggerWrapper,
                          val service: IResourceLoaderService) : PrintableLogger {
    /**
     * Only checked between loaders: setting it does not stop the loader that is running, it only
     * stops the chain from moving on.
     */
    var canceled = false
    var currentLoader: IXResourceLoader? = null

    /**
     * When the loader at this index is reached, the time since the chain started is written as
     * `h_total`; with 0 that is the setup time before the first loader.
     */
    var hTotalIndex = 0
    /**
     * With -1 no index matches, so `l_total` is never written unless this is changed.
     */
    var lTotalIndex = -1
    var lTotalEnabled = false

    fun load(
        session: LoaderSession,
        resolve: (LoaderSession) -> Unit,
        reject: (Throwable) -> Unit
    ) {

        // Every loader receives a `ContextWrapper2`, so any other config is copied into a new one
        // once, before the chain starts.
        if (session.config !is ContextWrapper2) {
            val config = ContextWrapper2(session.config.accessKey)
            config.copyFrom(session.config)
            session.config = config
        }
        if (processors.isEmpty()) {
            reject(Throwable("ResourceLoaderChain# no processor for " + session.info.srcUri))
            return
        } else {
            // Released sessions take the callback-driven path; all others load synchronously on
            // the caller's thread.
            if (session.released) {
                loadWithFallback(session, processors.iterator(), resolve, reject, LoadInterval())
            } else {
                // `start` is reset after each timing is written, so every value measures from the
                // previous mark.
                var start = SystemClock.uptimeMillis()
                var end: Long
                for ((index, kcl) in processors.withIndex()) {
                    try {
                        if (index == hTotalIndex) {
                            session.info.performanceEvent.json?.apply {
                                end = SystemClock.uptimeMillis()
                                put("h_total", end - start)
                                start = end
                            }
                        }
                        // From this index on, `l_total` covers the time until success or the final
                        // failure.
                        if (index == lTotalIndex) {
                            start = SystemClock.uptimeMillis()
                            lTotalEnabled = true
                        }
                        val loader = kcl.newInstance()
                        loader.service = service
                        loader.loaderLogger = loggerWrapper
                        currentLoader = loader
                        val result = loader.loadSync(session.info, session.config)
                        // A non-null result ends the chain, and the winning class's simple name is
                        // stored on it.
                        if (result != null) {
                            session.info = result
                            result.successLoader = kcl.simpleName
                            if (lTotalEnabled) {
                                session.info.performanceEvent.json?.apply {
                                    end = SystemClock.uptimeMillis()
                                    put("l_total", end - start)
                                    start = end
                                }
                            }
                            resolve(session)
                            break
                        } else {
                            val error = Throwable(kcl.canonicalName + " return null")
                            // Only the last processor's failure rejects. For example, with three
                            // processors, null from the first two is only logged; null from the
                            // third rejects.
                            if (index == processors.size - 1) {
                                if (lTotalEnabled) {
                                    session.info.performanceEvent.json?.apply {
                                        end = SystemClock.uptimeMillis()
                                        put("l_total", end - start)
                                        start = end
                                    }
                                }
                                reject(error)
                            }
                            printError(error, "")
                        }
                    } catch (e: Throwable) {
                        // An exception from creating or running a loader counts as a failure, with
                        // the same last-index rule as a null result.
                        if (index == processors.size - 1) {
                            if (lTotalEnabled) {
                                session.info.performanceEvent.json?.apply {
                                    end = SystemClock.uptimeMillis()
                                    put("l_total", end - start)
                                    start = end
                                }
                            }
                            reject(e)
                        }
                        // 如果当前loader处理失败，继续调用下一个loader
                    }
                    // Not checked after the last index, because by then `resolve` or `reject` has
                    // already been called.
                    if (canceled && index < processors.size - 1) {
                        reject(Throwable("ResourceLoaderChain# on cancel load"))
                        break
                    }
                }
            }
        }

        // In the async path this runs as soon as the first load starts, so `records` may not yet
        // hold its outcome.
        printLog("Load url = ${session.info.srcUri}, message = ${session.info.records}")
    }

    /**
     * Handles one loader per call and recurses from the failure callback. The iterator must have
     * at least one element, which `load` ensures by rejecting an empty list first; `index` only
     * drives the timing checks.
     */
    fun loadWithFallback(
        session: LoaderSession,
        processors: Iterator<Class<out IXResourceLoader>>,
        resolve: (LoaderSession) -> Unit,
        reject: (Throwable) -> Unit,
        loadInterval: LoadInterval,
        index: Int = 0
    ) {
        val kcl = processors.next()
        // Read before loading, so the callbacks know whether another loader remains.
        val canFallback = processors.hasNext()

        try {
            val loader = kcl.newInstance()
            loader.service = service
            loader.loaderLogger = loggerWrapper
            currentLoader = loader
            if (index == hTotalIndex) {
                session.info.performanceEvent.json?.apply {
                    put("h_total", loadInterval.elapsed())
                }
            }
            if (index == lTotalIndex) {
                lTotalEnabled = true
                // The return value is discarded here.
                loadInterval.elapsed()
            }
            loader.loadAsync(session.info, session.config,
                {
                    // A success that arrives after cancellation is turned into a rejection.
                    if (canceled) {
                        reject(Throwable("ResourceLoaderChain# on cancel load"))
                        return@loadAsync
                    }
                    session.info = it
                    it.successLoader = kcl.simpleName
                    if (lTotalEnabled) {
                        session.info.performanceEvent.json?.apply {
                            put("l_total", loadInterval.elapsed())
                        }
                    }
                    resolve(session)
                    // The success record is added after `resolve` returns, so `resolve` does not
                    // see it.
                    session.info.records.put(JSONObject().apply {
                        put("name", loader.TAG)
                        put("status", "success")
                    })
                },
                {
                    // The failure record is written before the cancel check, so it exists even
                    // when the chain stops.
                    session.info.records.put(JSONObject().apply {
                        put("name", loader.TAG)
                        put("status", "fail")
                        put("message", it.message.toString())
                    })
                    printLog(it.message ?: "")
                    if (canceled) {
                        reject(Throwable("ResourceLoaderChain# on cancel load"))
                        return@loadAsync
                    }
                    if (canFallback) {
                        loadWithFallback(session, processors, resolve, reject, loadInterval, index + 1)
                    } else {
                        if (lTotalEnabled) {
                            session.info.performanceEvent.json?.apply {
                                put("l_total", loadInterval.elapsed())
                            }
                        }
                        reject(it)
                    }
                })
        } catch (e: Throwable) {
            // Setup or synchronous errors skip to the next loader without adding a record; on the
            // last loader the message is wrapped and rejected.
            if (canFallback) {
                loadWithFallback(session, processors, resolve, reject, loadInterval, index + 1)
            } else {
                reject(Throwable("ResourceLoaderChain# ${e.message}"))
            }
        }
    }

    /**
     * Fully qualified class names, in chain order.
     */
    fun getProcessorNames(): List<String> {
        val names = mutableListOf<String>()
        processors.forEach {
            names.add(it.name)
        }

        return names
    }

}
