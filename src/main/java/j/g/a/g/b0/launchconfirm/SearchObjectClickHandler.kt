package j.g.a.g.b0.launchconfirm

import app.identity.api.RoomService
import app.core.locator.PluginManager.safeGet
import app.party.bean.owner.ResourceOwnerType
import app.profile.impl.ProfileApi
import search.adapter.ItemClickListener
import app.ui.base.PageInfoHolder
import com.bytedance.android.pi.party.bean.search.ChatObjectInfo
import com.bytedance.android.pi.util.AppLocation

class SearchObjectClickHandler(val holder: SearchGroupViewHolder) : ItemClickListener<Any?> {
    override fun onItemClick(item: Any?, position: Int) {
        // item must be a ChatObjectInfo. Null or any other type makes the cast throw.
        var obj = item as ChatObjectInfo
        // USER goes to ProfileApi and GROUP to RoomService. Any other objectType does nothing on
        // click.
        if (obj.objectType == ResourceOwnerType.USER.type){
            val api = safeGet(
                ProfileApi::class.java
            )
            api.startUserInfoActivity(holder.context, obj.id)
        } else if (obj.objectType == ResourceOwnerType.GROUP.type){
            safeGet(RoomService::class.java)
                .enterRoom(
                    holder.context,
                    obj.id,
                    location = AppLocation(PageInfoHolder.pageInfo?.pageName ?: "SearchOuterViewHolder")
                )
        }
    }
}
