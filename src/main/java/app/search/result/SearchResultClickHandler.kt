/*
 * Routes a click on a search result item to a user profile or into a room, depending on the
 * result's vertical type and the item's owner type.
 */
package app.search.result

import android.content.Context
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.party.bean.owner.ResourceOwnerType
import app.profile.impl.ProfileApi
import search.adapter.ItemClickListener
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.party.bean.search.ChatObjectInfo
import com.bytedance.android.pi.party.bean.search.VerticalResult
import com.bytedance.android.pi.util.AppLocation

/**
 * 列表內容点击
 */
class SearchResultClickHandler(
    private val result: VerticalResult,
    private val context: Context
) : ItemClickListener<Any> {
    override fun onItemClick(message: Any, position: Int) {
        when (result.verticalType) {
            // Only vertical types 3 and 10 react to clicks, and their items must be ChatObjectInfo
            // or the cast throws. Other types ignore the click, and so do owner types other than
            // USER and GROUP.
            3, 10 -> {
                (message as ChatObjectInfo).apply {
                    when (objectType) {
                        ResourceOwnerType.USER.type -> PluginManager.safeGet(ProfileApi::class.java).startUserInfoActivity(
                            context,
                            id
                        )
                        // The room entry is tagged with the current page name, or with
                        // SearchResultChildFragment when no page info is recorded.
                        ResourceOwnerType.GROUP.type -> PluginManager.safeGet(RoomService::class.java)
                            .enterRoom(context, id, location = AppLocation(PageInfoHolder.pageInfo?.pageName ?: "SearchResultChildFragment"))
                    }
                }
            }
        }
    }
}
