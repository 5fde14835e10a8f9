/*
 * Declares a callback that receives a single visibility flag when toggled.
 */
package app.profile.impl

interface VisibilityListener {
    fun onToggle(isVisible: Boolean)
}
