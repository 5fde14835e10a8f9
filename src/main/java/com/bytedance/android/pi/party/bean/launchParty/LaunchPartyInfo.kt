package com.bytedance.android.pi.party.bean.launchParty

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 发起派对的资源
 * @property source 资源类型
 * @property reasource 发起派对的资源
 * @property episode 集数
 * @property title 标题
 * @property attr 属性
 */
@Keep
class LaunchPartyInfo<T, TV> : Serializable {
    /**
     * -1 means no source set. Serializing needs the reasource and otherInfo values to be
     * Serializable.
     */
    var source: Int = -1
    var reasource: T? = null
    var episode: Int? = null
    var title: String? = null
    var attr: Map<String, Int>? = null
    var otherInfo: TV? = null
}
