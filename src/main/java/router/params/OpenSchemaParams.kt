/*
 * Bridge parameters with a schema string and replace and useSysBrowser flags, both false by
 * default; provideParamList names their keys.
 */
package router.params

import app.bridge.params.BridgeParams

class OpenSchemaParams : BridgeParams() {
    var schema: String? = null

    var replace: Boolean = false

    var useSysBrowser:Boolean = false

    override fun provideParamList(): List<String> {
        return listOf("schema", "replace", "useSysBrowser")
    }
}
