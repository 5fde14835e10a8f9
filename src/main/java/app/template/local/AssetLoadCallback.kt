/*
 * After an asset task finishes, ignores its result and serves templateName from
 * LocalTemplateProvider's cache to callback.
 */
package app.template.local

import app.task.async.ResultCallback
import valbera.resource.loader.ResourceCallback

class AssetLoadCallback<T>(val templateName: String, val callback: ResourceCallback?) :
    ResultCallback<Any?> {
    override fun onResult(obj: Any?) {
        LocalTemplateProvider.provideTemplate(templateName, callback)
    }
}
