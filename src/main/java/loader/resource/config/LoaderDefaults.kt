/*
 * An empty class with no members.
 */
package loader.resource.config

class LoaderDefaults
