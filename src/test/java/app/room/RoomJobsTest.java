package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import app.chatroom.fragment.ChatRoomFragment;
import app.core.locator.PluginManager;
import app.profile.impl.ProfileApi;
import com.bytedance.android.pi.R;
import app.room.data.RoomSessionManager;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;
import com.bytedance.android.pi.room.detail.memberlist.AllMemberListActivity;
import com.bytedance.android.pi.room.model.RoomInfo;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.bytedance.android.pi.room.p2p.P2pRoomDetailActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;
import com.bytedance.android.pi.room.roomlist.RoomListActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** Ann's rooms from the app's start against the backend stand-in: entering one, listing them, their members. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private BackendServer backend;
    private Store.User ann;

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<? extends Activity> page : pages) {
            page.pause().stop().destroy();
        }
        // the other tests find Ann's profile in memory again (a test here may sign another user in)
        Store.User me = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == me.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private Store.Room room(String name) throws InterruptedException {
        ann = BackendStandIn.signIn("13800138000");
        backend = BackendStandIn.get();
        for (Store.Room room : backend.store.rooms.values()) if (room.name.equals(name)) return room;
        throw new AssertionError(name);
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private <T extends Activity> T open(Class<T> type, Intent next) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        pages.add(controller);
        return controller.get();
    }

    private void shows(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains(text));
        assertTrue(FriendsTest.texts(root, new ArrayList<>()).toString(),
                FriendsTest.texts(root, new ArrayList<>()).contains(text));
    }

    @Test
    public void roomLinkEntersTheLounge() throws Exception {
        Store.Room lounge = room("Ann's lounge");
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        PiRoomActivity page = open(PiRoomActivity.class, next);
        RoomInfo info = RoomSessionManager.INSTANCE.getCurrentRoomInfo();
        assertEquals("Ann's lounge", info.getMetaInfo().getName());
        assertTrue(lounge.online.contains(ann.id));
        // the room page's chat panel: the room's quick-chat bar
        ChatRoomFragment chat = chatPanel(page);
        assertTrue(chat.getView().findViewById(R.id.msg_content).isShown());
    }

    @Test
    public void aVisitorsChatMessagesReachTheRoom() throws Exception {
        Store.User cleo = BackendStandIn.signIn("13700137000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        lounge.joinPerm = 1;
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        PiRoomActivity page = open(PiRoomActivity.class, next);
        chatPanel(page).getView().findViewById(R.id.msg_content).performClick();
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.chat_container) != null);
        View chatPage = page.getSupportFragmentManager().findFragmentById(R.id.chat_container).getView();
        EditText input = chatPage.findViewById(R.id.edit_input);
        List<String> sent = new ArrayList<>();
        for (String text : new String[]{"  ", "Hello lounge", "See you Friday"}) {
            input.setText(text);
            chatPage.findViewById(R.id.text_count).performClick();
            if (!text.trim().isEmpty()) sent.add(text);
            Store.Room room = lounge;
            BackendStandIn.waitFor(() -> contents(room, cleo).size() == sent.size());
        }
        assertEquals(sent, contents(lounge, cleo));
    }

    @Test
    public void aVisitorsMessageInAClosedRoomIsRefused() throws Exception {
        Store.User cleo = BackendStandIn.signIn("13700137000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        // the lounge takes members by approval only, so a visitor may read its chat but not write
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        PiRoomActivity page = open(PiRoomActivity.class, next);
        chatPanel(page).getView().findViewById(R.id.msg_content).performClick();
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.chat_container) != null);
        View chatPage = page.getSupportFragmentManager().findFragmentById(R.id.chat_container).getView();
        ((EditText) chatPage.findViewById(R.id.edit_input)).setText("Hello lounge");
        chatPage.findViewById(R.id.text_count).performClick();
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.im_preview_not_permit);
        BackendStandIn.waitFor(() -> refusal.equals(toastText()));
        assertEquals(refusal, toastText());
        assertTrue(contents(lounge, cleo).isEmpty());
    }

    @Test
    public void aClosedBroadcastStaysClosedWhenTheLoungeIsEnteredAgain() throws Exception {
        Store.Room lounge = room("Ann's lounge");
        lounge.broadcast = "Movie starts at eight";
        lounge.broadcastBy = ann.id;
        lounge.broadcastTime = System.currentTimeMillis() / 1000;
        for (int visit = 1; visit <= 2; visit++) {
            assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
            PiRoomActivity page = open(PiRoomActivity.class, next);
            BackendStandIn.waitFor(() -> page.findViewById(R.id.btn_close) != null && page.findViewById(R.id.btn_close).isShown());
            if (visit == 2) {
                // the broadcast she closed on her first visit does not come back
                assertTrue(page.findViewById(R.id.btn_close) == null || !page.findViewById(R.id.btn_close).isShown());
                break;
            }
            page.findViewById(R.id.btn_close).performClick();
            for (ActivityController<? extends Activity> opened : pages) opened.pause().stop().destroy();
            pages.clear();
        }
    }

    private static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static List<String> contents(Store.Room room, Store.User sender) {
        List<String> texts = new ArrayList<>();
        for (com.google.gson.JsonObject msg : room.messages) {
            if (msg.get("sender").getAsLong() != sender.id) continue;
            texts.add(com.google.gson.JsonParser.parseString(msg.get("msg_content").getAsString())
                    .getAsJsonObject().get("text").getAsString());
        }
        return texts;
    }

    private static ChatRoomFragment chatPanel(PiRoomActivity page) throws InterruptedException {
        BackendStandIn.waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.im_container) instanceof ChatRoomFragment
                && page.getSupportFragmentManager().findFragmentById(R.id.im_container).getView() != null);
        return (ChatRoomFragment) page.getSupportFragmentManager().findFragmentById(R.id.im_container);
    }

    @Test
    public void roomDetailLinkShowsTheMembers() throws Exception {
        Store.Room lounge = room("Ann's lounge");
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + lounge.id));
        PreDetailActivity pre = open(PreDetailActivity.class);
        BackendStandIn.waitFor(pre::isFinishing);
        RoomDetailActivity detail = open(RoomDetailActivity.class, Shadows.shadowOf(pre).getNextStartedActivity());
        shows(detail, "Ann's lounge");
        shows(detail, "Bob");
    }

    @Test
    public void myRoomsListsBothRooms() throws Exception {
        room("Ann's lounge");
        // her profile's group count opens her room list
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://profile?uid=" + ann.id));
        UserInfoActivity profile = open(UserInfoActivity.class);
        shows(profile, "2"); // her groups
        profile.findViewById(R.id.num_groups).performClick();
        RoomListActivity activity = open(RoomListActivity.class);
        shows(activity, "Ann's lounge");
        shows(activity, "Bob's band");
    }

    @Test
    public void sayingHelloOpensTheOneToOneRoomAndItsOtherUsersDetail() throws Exception {
        // Ann says hello to Cleo, then Cleo to Ann: the same one-to-one room, each seeing the other
        for (String[] pair : new String[][]{{"13800138000", "13700137000"}, {"13700137000", "13800138000"}}) {
            BackendStandIn.signIn(pair[0]);
            Store.User other = BackendStandIn.get().store.userByMobile(pair[1]);
            assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://profile?uid=" + other.id));
            UserInfoActivity profile = open(UserInfoActivity.class);
            BackendStandIn.waitFor(() -> ((android.widget.TextView) profile.findViewById(R.id.nickname)).getText().toString().startsWith(other.screenName));
            profile.findViewById(R.id.btn_left).performClick();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
            PiRoomActivity room = open(PiRoomActivity.class, next);
            assertTrue(RoomSessionManager.INSTANCE.getCurrentRoomInfo().isSingleRoom());
            // a one-to-one room has no group detail page
            room.findViewById(R.id.btn_room_detail).performClick();
            assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            room.findViewById(R.id.p2p_info).performClick();
            P2pRoomDetailActivity detail = open(P2pRoomDetailActivity.class);
            assertEquals(other.id, detail.getUid());
            shows(detail, other.screenName);
            for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
            pages.clear();
        }
    }

    @Test
    public void theOwnerTakesBobsManagerRoleGivesItBackAndRemovesHim() throws Exception {
        Store.Room lounge = room("Ann's lounge");
        Store.User bob = backend.store.userByMobile("13900139000");
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + lounge.id));
        PreDetailActivity pre = open(PreDetailActivity.class);
        BackendStandIn.waitFor(pre::isFinishing);
        RoomDetailActivity detail = open(RoomDetailActivity.class, Shadows.shadowOf(pre).getNextStartedActivity());
        shows(detail, "Bob");
        detail.findViewById(R.id.btn_all_member).performClick();
        AllMemberListActivity members = open(AllMemberListActivity.class);
        shows(members, "Bob");
        for (boolean manager : new boolean[]{false, true}) {
            View row = row(members.getWindow().getDecorView(), "Bob");
            row.findViewById(R.id.btn_more).performClick();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_manager).performClick();
            BackendStandIn.waitFor(() -> lounge.managers.contains(bob.id) == manager);
            assertEquals(manager, lounge.managers.contains(bob.id));
        }
        // removing him: she cancels once, then confirms
        for (String button : new String[]{"cancel", "delete"}) {
            row(members.getWindow().getDecorView(), "Bob").findViewById(R.id.btn_more).performClick();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_remove_member).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .findViewById(button.equals("cancel") ? R.id.btn_dialog_left : R.id.btn_dialog_right).performClick();
            BackendStandIn.waitFor(() -> lounge.members.contains(bob.id) == button.equals("cancel"));
            assertEquals(button.equals("cancel"), lounge.members.contains(bob.id));
        }
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    private static View row(View view, String text) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (FriendsTest.texts(list.getChildAt(i), new ArrayList<>()).contains(text)) return list.getChildAt(i);
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
