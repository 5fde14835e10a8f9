/*
 * Holds a birthday as year, month and day-of-month values.
 */
package app.model.birthday

data class Birthday(val year: Int, val month: Int, val dayOfMonth: Int)
