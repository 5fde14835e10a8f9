package loader.resource.core

/**
 * Common type of the loader's hooks (filters and listeners) that the loader consults while it
 * handles a request.
 */
interface LoaderHook
