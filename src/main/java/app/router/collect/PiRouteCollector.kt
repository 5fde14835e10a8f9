package app.router.collect

import app.router.route.RouteGroup
import com.bytedance.android.pi.im.activity.PartyRangeActivity
import com.bytedance.android.pi.main.home.subpage.activity.ApplyInfoActivity
import com.bytedance.android.pi.main.discovery.CategoryActivity
import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity
import com.bytedance.android.pi.main.home.subpage.activity.SystemNoticeActivity
import com.bytedance.android.pi.main.home.subpage.activity.RoomApplyActivity
import com.bytedance.android.pi.party.LaunchPartyStartActivity
import com.bytedance.android.pi.party.PartyCreateSecondActivity
import com.bytedance.android.pi.profile.settings.AccountAndSecurityActivity
import com.bytedance.android.pi.profile.settings.NotificationSettingsActivity
import com.bytedance.android.pi.profile.settings.OtherSettingsActivity
import com.bytedance.android.pi.profile.settings.RelevantLicensesActivity
import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity
import com.bytedance.android.pi.profile.setup.avatar.EditAvatarActivity
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity
import com.bytedance.android.pi.profile.userinfo.partylist.AllPartyActivity
import com.bytedance.android.pi.room.detail.memberlist.AllMemberListActivity
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.create.CreateRoomActivity
import com.bytedance.android.pi.room.manage.RoomManagementActivity
import com.bytedance.android.pi.room.manage.ownership.TransferOwnershipActivity
import com.bytedance.android.pi.search.view.SearchActivity
import com.bytedance.android.pi.ui.browser.BrowserActivity

/**
 * The app's pages behind "bratedor://<path>": each page under the path its callers open (its page
 * name, or its class name for the settings pages).
 */
object PiRouteCollector : RouteCollector {
    override fun collect(routeGroups: MutableList<RouteGroup>) {
        routeGroups.add(RouteGroup(PiRoomActivity::class.java, listOf("room")))
        routeGroups.add(RouteGroup(UserInfoActivity::class.java, listOf("profile")))
        routeGroups.add(RouteGroup(AllPartyActivity::class.java, listOf("my_activity")))
        routeGroups.add(RouteGroup(EditAvatarActivity::class.java, listOf("avatar_edit")))
        routeGroups.add(RouteGroup(AllMemberListActivity::class.java, listOf("room_detail_all_user")))
        routeGroups.add(RouteGroup(LaunchPartyStartActivity::class.java, listOf("activity_create_resource")))
        routeGroups.add(RouteGroup(PartyCreateSecondActivity::class.java, listOf("activity_create_confirm")))
        routeGroups.add(RouteGroup(CategoryActivity::class.java, listOf("activity_explore_category")))
        routeGroups.add(RouteGroup(NotificationSettingsActivity::class.java, listOf("NotificationSettingsActivity")))
        routeGroups.add(RouteGroup(PrivacySettingsActivity::class.java, listOf("PrivacySettingsActivity")))
        routeGroups.add(RouteGroup(OtherSettingsActivity::class.java, listOf("OtherSettingsActivity")))
        routeGroups.add(RouteGroup(RelevantLicensesActivity::class.java, listOf("RelevantLicensesActivity")))
        routeGroups.add(RouteGroup(AccountAndSecurityActivity::class.java, listOf("AccountAndSecurityActivity")))
        routeGroups.add(RouteGroup(BrowserActivity::class.java, listOf("browser")))
        routeGroups.add(RouteGroup(SearchActivity::class.java, listOf("search")))
        routeGroups.add(RouteGroup(FriendListActivity::class.java, listOf("friend_list")))
        routeGroups.add(RouteGroup(ApplyInfoActivity::class.java, listOf("request_all")))
        routeGroups.add(RouteGroup(SystemNoticeActivity::class.java, listOf("system_message_all")))
        routeGroups.add(RouteGroup(RoomApplyActivity::class.java, listOf("room_apply")))
        routeGroups.add(RouteGroup(CreateRoomActivity::class.java, listOf("room_create")))
        routeGroups.add(RouteGroup(RoomManagementActivity::class.java, listOf("room_manage")))
        routeGroups.add(RouteGroup(TransferOwnershipActivity::class.java, listOf("room_manage_owner_change")))
        routeGroups.add(RouteGroup(PartyRangeActivity::class.java, listOf("im_party_range")))
    }
}
