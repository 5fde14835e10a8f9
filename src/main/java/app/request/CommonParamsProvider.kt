package app.request

import android.content.Context

/**
 * Hands the common parameters (aid, versions, channel, ...) that go with every request of the
 * app's log sender; built with the app context.
 */
abstract class CommonParamsProvider(val context: Context) {
    abstract fun getCommonParams(): Map<String, Any>
}
