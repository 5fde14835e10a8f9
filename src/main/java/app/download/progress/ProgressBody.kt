/*
 * Wraps a ResponseBody and delegates mime type, input stream and length to it. It carries the
 * optional listener that ProgressSource reports to, with this length passed as the total.
 */
package app.download.progress

import java.io.InputStream
import net.jalvovia.client.body.ResponseBody
import okio.BufferedSource

class ProgressBody(val inputType: ResponseBody, val listener: ProgressListener?) : ResponseBody {
    var bufferedSource: BufferedSource? = null

    override fun mimeType(): String = inputType.mimeType()

    override fun `in`(): InputStream = inputType.`in`()

    override fun length(): Long = inputType.length()
}
