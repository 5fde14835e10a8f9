package loader.resource.schema

import android.os.Bundle
import loader.resource.config.LoaderRegistry

/**
 * What a schema is opened with: the extras handed on to the page, and the loader settings of the
 * request.
 */
class SchemaConfig {
    var bundle: Bundle = Bundle()

    var loaderConfig: LoaderRegistry? = null
}
