package app.mediachooser.stats

/**
 * Plain mutable holder; every field stays zero until assigned.
 */
internal class ChooserTimingInfo {
    var timeStart = 0L
    var timeEnd = 0L
    var retryCount = 0
}
