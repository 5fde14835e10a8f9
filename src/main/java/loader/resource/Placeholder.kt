/*
 * An empty class with no members, returned as the result handler by ResultProvider.
 */
package loader.resource

class Placeholder
