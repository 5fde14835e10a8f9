/*
 * Serializable holder of a raw Lynx data string plus native parameters; toString returns lynxData
 * unchanged.
 */
package com.bytedance.android.pi.model

import androidx.annotation.Keep
import app.shorten.JsonParams
import java.io.Serializable

@Keep
open class LynxCellRef(
    var lynxData: String = ""
) : Serializable {

    var lynxNativeData: JsonParams = JsonParams()

    override fun toString(): String {
        return lynxData
    }

    companion object
}
