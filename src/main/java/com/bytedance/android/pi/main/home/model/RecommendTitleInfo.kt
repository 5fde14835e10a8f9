/*
 * A BaseInfo subtype with no fields, so its instances differ only by class.
 */
package com.bytedance.android.pi.main.home.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class RecommendTitleInfo: BaseInfo(), Serializable
