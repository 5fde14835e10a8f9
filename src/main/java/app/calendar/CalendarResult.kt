/*
 * Mutable insert outcome; resultCode defaults to -1 and eventId to 0 until set.
 */
package app.calendar

class CalendarResult(var resultCode: Int = -1, var eventId: Long = 0)
