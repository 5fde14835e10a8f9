package loader.resource.core

import android.content.Context
import android.net.Uri
import loader.resource.schema.SchemaConfig

/**
 * Common type of the loader's hooks (filters and listeners) that the loader consults while it
 * handles a request.
 */
interface LoaderHook {
    /**
     * Opens schema as this hook's kind of page; false when it does not open it.
     */
    fun openSchema(context: Context, schema: Uri, config: SchemaConfig): Boolean
}
