/*
 * Category view that also receives hot party lists on load and on refresh.
 */
package app.discovery.main

import com.bytedance.android.pi.party.bean.HotPartyList

interface HotPartyView : PartyCategoryView {
    fun onHotPartyLoaded(hotPartyList: HotPartyList)
    fun onHotPartyRefreshed(hotPartyList: HotPartyList)
}
