/*
 * Implements the party UI and main APIs by delegating to the friend-request network calls, the
 * friend list screen and the router. Most of the UI work goes through bindPartyView, which builds
 * the friend-request input dialog. Its cancel button gets a DismissThenClickAction wrapping the
 * left callback. Its send button gets an AddFriendConfirmAction holding the prefilled message, the
 * logging fields, the add button and the right callback. applyFriend reuses that dialog with no
 * button and no callbacks, mapping its own arguments onto the page, log and room parameters.
 */
package app.main.friend

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import app.router.route.RouteOpener
import app.router.route.Router
import app.ui.dialog2.InputDialog
import party.api.MainApi
import party.api.MainPartyApi
import party.api.PageVisibilityCallback
import party.api.PartyUiApi
import home.net.HomeFriendRequest
import party.webview.PageVisibilityCallbackImpl
import org.json.JSONObject

class FriendApiImpl : PartyUiApi, MainApi {

    /** The friend request input of [bindPartyView]: the scene 1 callers are in a room and pass its event params. */
    override fun applyFriend(
        context: Context, uid: Long, enterFrom: String, extra: String, sourceType: Int, sceneType: Int, eventParams: JSONObject?
    ) = bindPartyView(context, uid, null, enterFrom, "default", extra, sourceType, sceneType, eventParams ?: JSONObject())

    override fun showPartyDialog(context: Context, sourceRole: Int) {
        FriendListActivity.open(context, sourceRole)
    }

    override val mainPartyApi: MainPartyApi?
        get() = MainPartyApiImpl

    override suspend fun joinParty(userId: Long): Boolean {
        val response = HomeFriendRequest.applyFriendRequest(userId, "")
        // False both when no response arrives and when the server returns a nonzero code.
        return response != null && response.code == 0
    }

    override suspend fun cancelParty(userId: Long): Boolean = HomeFriendRequest.approveFriendRequest(userId)

    override suspend fun isPartyBooked(userId: Long): Boolean = HomeFriendRequest.deleteFriendRequest(userId)

    override fun openPartyPage(context: Context, bundle: Bundle) {
        // Every entry of the incoming bundle is copied into the route's extras before opening, so
        // the main page receives them.
        val addBundle = BundleCopyAction(bundle)
        val pageName = "main"
        val route = Router.instance.newRoute(context, "bratedor://$pageName", "")
        addBundle.invoke(route.extras)
        RouteOpener.open(null, route.openDelegate, route)
    }

    override val pageVisibilityCallback: PageVisibilityCallback
        get() = PageVisibilityCallbackImpl

    override fun bindPartyView(
        context: Context,
        userID: Long,
        addBtn: TextView?,
        page: String,
        position: String,
        logPb: String,
        isRecommend: Int,
        isInRoom: Int,
        roomInfo: JSONObject,
        leftClickAction: ((View) -> Unit)?,
        rightClickAction: ((View, String) -> Unit)?,
    ) {
        val userInfo = PluginManager.getApi(ProfileApi::class.java).getCurrentUserInfo()
        // Only when no nickname is awaiting audit is the input prefilled with the current
        // nickname; otherwise it starts empty.
        val notAudited = userInfo.auditingNickname.isEmpty()
        val msg = if (notAudited) {
            context.getString(R.string.home_i_am, userInfo.nickname)
        } else {
            ""
        }

        InputDialog.Builder(context).apply {
            title = context.resources.getString(R.string.home_apply_add_friend)
            inputText = msg
            leftText = context.resources.getString(R.string.home_cancel_btn)
            cancelable = false
            leftTextColor = R.color.B1
            rightText = context.resources.getString(R.string.home_send_btn)
            // Limits the request message to 20 characters.
            maxInputLength = 20
            focusOnShow = false

            onLeftClick = DismissThenClickAction(leftClickAction)
            // The prefilled msg is passed along so the send action can tell an unchanged message
            // from an edited one.
            onRightClick = AddFriendConfirmAction(
                msg, this@FriendApiImpl, userID,
                page, position, logPb, isRecommend, isInRoom, roomInfo, rightClickAction, addBtn, context
            )
        }.build().show()
    }
}
