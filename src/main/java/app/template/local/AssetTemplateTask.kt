/*
 * Loads templateName from assets into LocalTemplateProvider.bytesCache only if it is absent, then
 * returns the whole cache map as its result.
 */
package app.template.local

import android.content.Context
import app.task.async.ResultSupplier

class AssetTemplateTask<T>(val templateName: String, val context: Context) :
    ResultSupplier<Any?> {
    override fun supply(): Any? {
        if (LocalTemplateProvider.bytesCache.get(templateName) == null) {
            LocalTemplateProvider.loadAsset(context, templateName)
        }
        return LocalTemplateProvider.bytesCache
    }
}
