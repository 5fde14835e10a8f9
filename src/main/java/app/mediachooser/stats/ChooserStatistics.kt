package app.mediachooser.stats

internal class ChooserStatistics {
    companion object {
        /**
         * Kept in the companion, so one counter is shared across all instances.
         */
        var sequenceNumber = 0
    }

    var startTimeMs: Long = 0
    var endTimeMs: Long = 0
    var loadTimeMs: Long = 0
    var decodeTimeMs: Long = 0
    var renderTimeMs: Long = 0
    var totalBytes: Long = 0
    val errorLogs: ArrayList<String> = ArrayList()
    var extraInfo: String = ""
}
