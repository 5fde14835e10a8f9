package app.room.intro

import cn.shiqu.android.toolkit.router.PageInfo

class SubPageInfoMapper(private val subPage: RoomSubPageActivity) : (PageInfo) -> PageInfo {
    override fun invoke(parent: PageInfo): PageInfo {
        // Builds the child PageInfo from subPage, keeping parent.pageName and an empty last
        // argument.
        return PageInfo(subPage.getPageInfo(), parent.pageName, "")
    }
}
