/*
 * Empty class with no members; only the type itself is declared.
 */
package monitor.event.constants

class EventConstants
