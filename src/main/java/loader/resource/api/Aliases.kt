package loader.resource.api

/**
 * The resource loader's modules and load results are the core types; the api package names them
 * too.
 */
typealias LoaderModule = loader.resource.core.LoaderModule

typealias LoadResult = loader.resource.core.LoadResult
