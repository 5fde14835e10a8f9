/*
 * Holds two clipboard-related flags and converts them to and from a JSON string under fixed keys
 * for the settings layer, always building a new instance on read.
 */
package app.config.store

import app.hybrid.monitor.util.parseJsonOrNull
import app.hybrid.monitor.util.putJsonValueSilently
import app.settings.impl.StringConverter
import org.json.JSONObject

class ClipboardConfig : StringConverter<ClipboardConfig> {

    var clipboardPermissionDefault: Boolean = true
    var writeMediaStoreWhileUpload: Boolean = false

    override fun convert(t: ClipboardConfig): String {
        return JSONObject().apply {
            putJsonValueSilently(CLIPBOARD_PERMISSION_DEFAULT, t.clipboardPermissionDefault)
            putJsonValueSilently(WRITE_MEDIA_STORE_IMAGE, t.writeMediaStoreWhileUpload)
        }.toString()
    }

    override fun fromJson(json: String?): ClipboardConfig {
        val config = ClipboardConfig()
        json.parseJsonOrNull()?.apply {
            // A missing key reads as false here (optBoolean's default), not the field's initial
            // true; true survives only when parsing yields null.
            config.clipboardPermissionDefault = optBoolean(CLIPBOARD_PERMISSION_DEFAULT)
            config.writeMediaStoreWhileUpload =
                optBoolean(WRITE_MEDIA_STORE_IMAGE, config.writeMediaStoreWhileUpload)
        }
        return config
    }

    companion object {
        const val CLIPBOARD_PERMISSION_DEFAULT = "clipboard_permission_default"
        const val WRITE_MEDIA_STORE_IMAGE = "write_media_store_while_upload_image"
    }
}
