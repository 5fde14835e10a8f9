package app.im.notify

import json.bind.JsonKey
import json.bind.JsonModel

/**
 * The "realNameStatus" event the real-name page sends back: content "0" means verified.
 */
@JsonModel
class RealNameNotify {
    @JvmField
    @JsonKey("content")
    var content: String? = null

    override fun toString(): String = "RealNameNotify(content=$content)"
}
