/*
 * Gson bean for the "hot_words" list, which defaults to empty.
 */
package com.bytedance.android.pi.search.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class LynxHotWord {
    @SerializedName("hot_words")
    var hotWords: List<String> = emptyList()
}
