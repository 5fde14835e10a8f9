/*
 * Returns a new Calendar for the current moment on each call, like the end supplier.
 */
package app.party.create

import java.util.Calendar

class StartCalendarSupplier : () -> Calendar {
    override fun invoke(): Calendar = Calendar.getInstance()
}
