/*
 * Declares an event-logging contract and two queries that share one signature and return the
 * implementation's chosen type T.
 */
package app.stats.api

import android.content.Context
import android.os.Bundle

interface StatsBridge<T> {
    fun logEvent(name: String, extras: Bundle?, data: String)
    fun query(context: Context, name: String, extras: Bundle?): T
    fun queryLocal(context: Context, name: String, extras: Bundle?): T
}
