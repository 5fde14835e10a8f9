/*
 * A loader module that exposes a ConfigProvider through a single getter.
 */
package loader.resource

import loader.resource.core.LoaderModule

interface ConfigHolder : LoaderModule {
    fun getConfig(): ConfigProvider
}
