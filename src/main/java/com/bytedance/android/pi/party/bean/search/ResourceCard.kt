/*
 * Pairs one LynxCardInfo with one ResourceInfo for a resource card in search results; both are
 * declared non-null.
 */
package com.bytedance.android.pi.party.bean.search

import androidx.annotation.Keep
import com.bytedance.android.pi.party.bean.LynxCardInfo
import com.bytedance.android.pi.party.bean.ResourceInfo
import java.io.Serializable

@Keep
data class ResourceCard(
    val lynx_card_info: LynxCardInfo,
    val resource_info: ResourceInfo
) : Serializable
