/*
 * A BaseInfo that carries only a title string and nothing else.
 */
package app.room.apply.info

import com.bytedance.android.pi.main.home.model.BaseInfo
import java.io.Serializable

data class NoDataInfo(
    var title: String,
) : BaseInfo(), Serializable
