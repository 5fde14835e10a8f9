/*
 * Mutable holder for a start time, a duration and an image count.
 */
package app.mediachooser.stats

class ChooserTimingInfo {
    @JvmField var startTime = 0L
    @JvmField var duration = 0L
    @JvmField var imageCount = 0
}
