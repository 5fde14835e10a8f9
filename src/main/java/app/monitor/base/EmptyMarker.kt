/*
 * Declares an empty class with no members or behavior.
 */
package app.monitor.base

class EmptyMarker
