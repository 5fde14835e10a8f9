/*
 * Holds a class whose constructor takes a flag but stores nothing.
 */
package app.media.param

internal class FlagHolder(flag: Boolean)
