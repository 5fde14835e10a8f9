/*
 * Carries two flags, disableGecko and disableBuiltIn, for one resource load.
 */
package valbera.resource.config

data class ResourceParam(val disableGecko: Boolean, val disableBuiltIn: Boolean)
