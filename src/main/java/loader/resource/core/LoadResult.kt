package loader.resource.core

/**
 * The outcome of one resource load, handed to LoadReporter.onLoadResult with the loaded url.
 */
open class LoadResult
