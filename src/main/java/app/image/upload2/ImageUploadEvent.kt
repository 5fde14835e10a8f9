/*
 * A timed event that adds image type, upload size and compression quality to its report and sends
 * the report as "pi_image_upload_event".
 */
package app.image.upload2

import monitor.timing.TimedEvent
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class ImageUploadEvent(origin: String) : TimedEvent(origin) {

    var imageType: String = "image/png"
    var imageUploadSize: Long = 0
    var compressQuality: Int = 100

    /**
     * Fills the report and sends it in the same call.
     */
    override fun buildReport(report: JSONObject) {
        report.put("image_type", imageType)
        report.put("image_upload_size", imageUploadSize)
        report.put("compress_quality", compressQuality)
        AppLogNewUtils.onEventV3("pi_image_upload_event", report)
    }

    /**
     * Restores the same defaults as the field initializers, so a reused event starts like a new
     * one.
     */
    override fun reset() {
        imageType = "image/png"
        imageUploadSize = 0
        compressQuality = 100
    }
}
