/*
 * One colour cell in the background grid; selection mutates isSelected in place.
 */
package app.profile.setup.headicon

data class BgItem(val color: Int, var isSelected: Boolean)
