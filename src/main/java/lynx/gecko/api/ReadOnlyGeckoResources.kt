/*
 * Subtype of GeckoResources that adds no members of its own.
 */
package lynx.gecko.api

interface ReadOnlyGeckoResources : GeckoResources {

}
