/*
 * An empty interface with no members.
 */
package loader.resource

interface LoaderCallback
