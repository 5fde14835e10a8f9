package app.profile.impl

/**
 * Remembers whether a user info without a head icon background was reported in this process, so
 * that the debug report is sent once.
 */
internal object ReportState {
    @Volatile
    var reported = false
}
