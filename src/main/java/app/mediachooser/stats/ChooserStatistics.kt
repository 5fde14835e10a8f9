/*
 * Mutable record of timing fields, a byte total, error lines and extra text; the companion's
 * sequence number and sample rate are shared by all instances.
 */
package app.mediachooser.stats

class ChooserStatistics {
    companion object {
        @JvmField
        var sequenceNumber = 0

        /** Percent of grid image loads that are reported. */
        @JvmField
        var sampleRate = 10
    }

    @JvmField var startTimeMs: Long = 0
    @JvmField var endTimeMs: Long = 0
    @JvmField var loadTimeMs: Long = 0
    @JvmField var decodeTimeMs: Long = 0
    @JvmField var renderTimeMs: Long = 0
    @JvmField var totalBytes: Long = 0
    @JvmField val errorLogs: ArrayList<String> = ArrayList()
    @JvmField var extraInfo: String = ""
}
