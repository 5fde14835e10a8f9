/*
 * Gson-mapped hot-word response. isSuccess holds only when the base response code equals zero, and
 * a missing word list stays empty.
 */
package app.party.bean2

import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HotKeyBean(
    @SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT,
    @SerializedName("hot_words") var hot_words: List<String> = emptyList(),
) : Serializable {

    val isSuccess: Boolean get() = baseResp.code == 0
}
