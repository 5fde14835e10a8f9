package app.loader

import loader.resource.ResourceTask
import org.json.JSONObject
import java.io.FilterInputStream
import java.io.InputStream

/**
 * A loaded resource's stream: when the reader closes it, the task's log gets the bytes read.
 */
class EventSender(private val task: ResourceTask, stream: InputStream) : FilterInputStream(stream) {
    private var count = 0L

    override fun read(): Int = super.read().also { if (it >= 0) count++ }

    override fun read(b: ByteArray, off: Int, len: Int): Int =
        super.read(b, off, len).also { if (it > 0) count += it }

    override fun close() {
        super.close()
        task.records.put(JSONObject().put("name", "stream").put("read", count))
    }
}
