package app.download.body

import net.jalvovia.client.body.OutboundBody
import org.json.JSONObject
import java.io.IOException
import java.io.OutputStream

/**
 * A POST body holding one JSON document, sent as UTF-8 with the application/json content type.
 */
class JsonRequestBody(json: String) : OutboundBody {

    constructor(json: JSONObject) : this(json.toString())

    private val bytes: ByteArray = json.toByteArray(Charsets.UTF_8)

    override fun contentType(): String = "application/json; charset=utf-8"

    @Throws(IOException::class)
    override fun writeTo(stream: OutputStream) {
        stream.write(bytes)
    }

    override fun fileName(): String? = null

    override fun transferEncoding(): String? = null

    override fun length(): Long = bytes.size.toLong()
}
