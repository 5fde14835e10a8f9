package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import app.profile.impl.ProfileApi;
import app.room.data.RoomSessionManager;
import app.room.intro.UserInfoCard;
import app.room.detail.invite.friendlist.SelectFriendsFragment;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** What a room's visitor does from the room page: the member card of an avatar tapped in the scene. */
@RunWith(RobolectricTestRunner.class)
public class RoomCardTest {

    private final ArrayList<ActivityController<? extends android.app.Activity>> pages = new ArrayList<>();
    private int calls;

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<? extends android.app.Activity> page : pages) page.pause().stop().destroy();
        Store.User me = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == me.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** Cleo, signed in, enters Ann's lounge by its link; the room page on the Unity player stand-in. */
    private PiRoomActivity enterLounge(Store.User cleo) throws InterruptedException {
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        ActivityController<PiRoomActivity> controller = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        pages.add(controller);
        return controller.get();
    }

    /** The scene's avatar tap: Unity calls the app's clickOnAvatar with the uid; the card that opens. */
    private View tapAvatar(PiRoomActivity page, Store.User user) throws Exception {
        JSONObject data = new JSONObject().put("method", "clickOnAvatar").put("param", String.valueOf(user.id));
        UnityPlayer.sendToNative(new JSONObject().put("source", 1).put("type", 0).put("target", "callNative")
                .put("callback_id", "card_" + (++calls)).put("param", new JSONObject().put("data", data)).toString());
        BackendStandIn.waitFor(() -> card(page) != null && card(page).getView() != null
                && FriendsTest.texts(card(page).getView(), new ArrayList<>()).contains(user.screenName));
        View view = card(page).getView();
        assertTrue(FriendsTest.texts(view, new ArrayList<>()).toString(),
                FriendsTest.texts(view, new ArrayList<>()).contains(user.screenName));
        return view;
    }

    private static void close(PiRoomActivity page) throws InterruptedException {
        card(page).dismiss();
        BackendStandIn.waitFor(() -> card(page) == null);
    }

    private static UserInfoCard card(PiRoomActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInfoCard && !f.isRemoving()) return (UserInfoCard) f;
        }
        return null;
    }

    @Test
    public void aVisitorAsksMembersToBeFriendsFromTheirCards() throws Exception {
        // whoever used the app before signs out, and the relations cached for them go with them
        account.login.LoginCenter.INSTANCE.logout2(null);
        BackendStandIn.waitFor(() -> !AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        Store.User cleo = BackendStandIn.signIn("13700137000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == cleo.id);
        Store backend = BackendStandIn.get().store;
        Store.User ann = null, bob = null;
        for (Store.User u : backend.users.values()) {
            if (u.screenName.equals("Ann")) ann = u;
            if (u.screenName.equals("Bob")) bob = u;
        }
        PiRoomActivity page = enterLounge(cleo);
        // her own card offers her avatar, not a friend request
        View own = tapAvatar(page, cleo);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.room_user_card_btn_change_avatar),
                ((android.widget.TextView) own.findViewById(R.id.btn1)).getText().toString());
        close(page);
        int before = backend.notifications.size();
        for (Store.User member : new Store.User[]{bob, ann}) {
            tapAvatar(page, member).findViewById(R.id.btn1).performClick();
            BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.et_dialog_input)).setText("Hi " + member.screenName);
            ask.findViewById(R.id.btn_dialog_right).performClick();
            BackendStandIn.waitFor(() -> !ask.isShowing());
            close(page);
        }
        // each member has her request, with her words
        List<String> got = new ArrayList<>();
        for (JsonObject n : backend.notifications.subList(before, backend.notifications.size())) {
            got.add(n.get("to_user_id").getAsLong() + " " + n.get("content").getAsString());
        }
        assertEquals(Arrays.asList(bob.id + " Cleo: Hi Bob", ann.id + " Cleo: Hi Ann"), got);
        assertTrue(Store.of(backend.applies, cleo.id).remove(bob.id));
        backend.notifications.subList(before, backend.notifications.size()).clear();
    }

    @Test
    public void aMemberInvitesFriendsIntoAPrivateRoom() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store backend = BackendStandIn.get().store;
        Store.Room band = null;
        for (Store.Room room : backend.rooms.values()) if (room.name.equals("Bob's band")) band = room;
        RoomDetailActivity page = detail(band);
        BackendStandIn.waitFor(() -> page.findViewById(R.id.btn_add_member).isShown());
        page.findViewById(R.id.btn_add_member).performClick();
        BackendStandIn.waitFor(() -> picker(page) != null && picker(page).getView() != null
                && ((androidx.recyclerview.widget.RecyclerView) picker(page).getView().findViewById(R.id.friend_list)).getChildCount() > 0);
        View sheet = picker(page).getView();
        androidx.recyclerview.widget.RecyclerView list = sheet.findViewById(R.id.friend_list);
        // nobody picked yet: the OK button stays off
        assertFalse(sheet.findViewById(R.id.btn_ok).isEnabled());
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        assertTrue(sheet.findViewById(R.id.btn_ok).isEnabled());
        sheet.findViewById(R.id.btn_ok).performClick();
        Store.Room room = band;
        BackendStandIn.waitFor(() -> picker(page) == null);
        // Cleo, the one Ann may invite, is in the private band now
        Store.User cleo = null;
        for (Store.User u : backend.users.values()) if (u.screenName.equals("Cleo")) cleo = u;
        assertEquals(1, list.getChildCount());
        assertTrue(room.members.toString(), room.members.contains(cleo.id));
    }

    @Test
    public void theOwnerPublishesANewBulletinAndTheConfirmationCloses() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        RoomDetailActivity page = detail(lounge);
        BackendStandIn.waitFor(() -> page.getRoomInfoHolder().getRoomInfo() != null);
        page.findViewById(R.id.bulletin_container).performClick();
        ((EditText) page.findViewById(R.id.edit_bulletin)).setText("Quiz night on Mondays");
        page.findViewById(R.id.btn_publish_bulletin).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        Store.Room room = lounge;
        BackendStandIn.waitFor(() -> "Quiz night on Mondays".equals(room.announce) && !page.findViewById(R.id.edit_bulletin).isShown());
        assertEquals("Quiz night on Mondays", lounge.announce);
        assertFalse(confirm.isShowing());
    }

    private static SelectFriendsFragment picker(android.app.Activity page) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectFriendsFragment && !f.isRemoving()) return (SelectFriendsFragment) f;
        }
        return null;
    }

    /** A room's detail page as its room_detail link opens it. */
    private RoomDetailActivity detail(Store.Room room) throws InterruptedException {
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + room.id));
        ActivityController<PreDetailActivity> pre = Robolectric.buildActivity(PreDetailActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        pages.add(pre);
        BackendStandIn.waitFor(pre.get()::isFinishing);
        ActivityController<RoomDetailActivity> detail = Robolectric.buildActivity(RoomDetailActivity.class,
                Shadows.shadowOf(pre.get()).getNextStartedActivity()).setup();
        pages.add(detail);
        return detail.get();
    }

    @Test
    public void reportingARoomOpensItsReportPageInTheBrowser() throws Exception {
        BackendStandIn.signIn("13800138000");
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) {
            if (room.category == 1) continue;
            RoomDetailActivity page = detail(room);
            BackendStandIn.waitFor(() -> page.getRoomInfoHolder().getRoomInfo() != null);
            page.findViewById(R.id.btn_more).performClick();
            android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.menu_tv_inform).performClick();
            assertFalse(menu.isShowing());
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.bytedance.android.pi.ui.browser.BrowserActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("report/index.html?source=2301&group_id=" + room.id + "&"));
        }
    }
}
