/*
 * Callbacks for a picked date, no birthday, or cancellation.
 */
package app.profile.ui

interface BirthdayDialogListener {
    fun onDateSelected(year: Int, month: Int, day: Int)
    fun onNoBirthdaySelected()
    fun onCancelled()
}
