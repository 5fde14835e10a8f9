package app.profile.edit

/**
 * GenderSelectionDialog sends 11 for female and 10 for male.
 */
interface GenderPickListener {
  /**
   * Call when user selected a gender.
   *
   * @param gender Selected gender.
   */
  fun onGenderSelected(gender: Int)

  /**
   * Call when the gender selection is cancelled
   */
  fun onCancel()
}
