/*
 * Gives the paging direction for calendar requests, sent as its int value.
 */
package app.calendar.ui

enum class SortDirection(val value: Int) {
    DESC(0),
    ASC(1),
}
