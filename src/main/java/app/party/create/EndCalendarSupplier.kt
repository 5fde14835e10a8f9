/*
 * Each call returns a new Calendar set to the current time.
 */
package app.party.create

import java.util.Calendar

class EndCalendarSupplier : () -> Calendar {
    override fun invoke(): Calendar = Calendar.getInstance()
}
