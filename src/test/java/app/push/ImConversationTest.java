package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import ads.schema.handler.AdsSchemaHandler;
import app.download.PrivateApiManager;
import account.api.job.AccountSdkProvider;
import account.login.PhoneOneKeyLoginFragment;
import app.core.locator.PluginManager;
import app.profile.impl.ProfileApi;
import app.im.ImLogoutHandler;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.msg.index.ConversationCoreWriter;
import app.room.data.RoomSessionManager;
import app.room.volume.LoadConversationDialog;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.bytedance.common.wschannel.WsConstants;
import com.bytedance.common.wschannel.client.WsClientService;
import com.bytedance.common.wschannel.server.WsChannelService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** A room chat that Ann's first sync didn't bring: the app asks the IM server for its conversation. */
@RunWith(RobolectricTestRunner.class)
public class ImConversationTest {

    private static final String ANN = "13800138000";
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    /** The channel's services, alive while the app uses them as Android keeps them. */
    private WsChannelService channel;
    private WsClientService client;
    private final List<Store.Room> rooms = new ArrayList<>();

    /** Android binds the channel side's service when the app asks, and starts the client side's (as in ImLinkTest). */
    @Before
    public void channelServices() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        channel = Robolectric.buildService(WsChannelService.class).create().get();
        Intent bind = new Intent(app, WsChannelService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WsChannelService.class), channel.onBind(bind));
        client = Robolectric.buildService(WsClientService.class).create().get();
        ImLogoutHandler.INSTANCE.invoke(false);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        LongConnectionTest.newProcess();
    }

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        ImLogoutHandler.INSTANCE.invoke(false);
        for (Store.Room room : rooms) BackendStandIn.get().store.rooms.remove(room.id);
        Store.User me = BackendStandIn.signIn(ANN);
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == me.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowApplication android = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            for (Intent started; (started = android.getNextStartedService()) != null; ) {
                if (WsClientService.class.getName().equals(started.getComponent().getClassName())) {
                    client.onStartCommand(started, 0, 0);
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * From the launcher Ann agrees and signs in through the login page (as in ImLinkTest): her IM
     * goes over the long connection.
     */
    private Store startIm() throws InterruptedException {
        Store store = BackendStandIn.fresh().store;
        if (UnityPlayerManager.INSTANCE.unityPlayer == null) {
            UnityPlayerManager.INSTANCE.unityPlayer = new UnityPlayer(RuntimeEnvironment.getApplication());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        pages.add(controller);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View login = ((PhoneOneKeyLoginFragment) controller.get().getLoginFragment()).getView();
        ((CheckBox) login.findViewById(R.id.agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.guide_phone_verify_code_login_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = ((PhoneOneKeyLoginFragment) controller.get().getLoginFragment()).getVerifyCodeFragment().getView();
        ((EditText) page.findViewById(R.id.input_phone_number_edit_text)).setText(ANN);
        page.findViewById(R.id.request_verify_code_button).performClick();
        BackendStandIn.waitFor(() -> store.sentCodes.containsKey(ANN));
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text)).setText(store.sentCodes.get(ANN));
        waitFor(() -> !BackendStandIn.get().frontier.sessions.isEmpty());
        // the first sync (if this run has one) has ended: it brings no room created after it
        waitFor(() -> im.session.base.ImContext.getInstance().initDone);
        return store;
    }

    /** A room created after the first sync: its owner and members. */
    private Store.Room newRoom(Store store, String name, long owner, Long... members) {
        Store.Room room = new Store.Room();
        room.id = store.newId();
        // the IM store stays open for the whole test run: an id it holds from an earlier server is skipped
        do room.imId = store.newId(); while (ConversationCoreWriter.hasConversationShortId(room.imId));
        room.gameId = store.newId();
        room.rtcId = store.newId();
        room.strId = Long.toString(room.id, 36);
        room.name = name;
        room.ownerId = owner;
        room.members.add(owner);
        room.members.addAll(Arrays.asList(members));
        store.rooms.put(room.id, room);
        return room;
    }

    /** Opens the room by its link and taps its chat bar: the chat page opens (the load dialog offers no Retry). */
    private void tapChat(Store.Room room) throws InterruptedException {
        // IM requests go over the long connection once it settles (leaving a room reconnects it)
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        waitFor(() -> WsConstants.isWsChannelConnected(1));
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + room.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null
                && RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomId() == room.imId);
        ActivityController<PiRoomActivity> controller = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        pages.add(controller);
        controller.get().findViewById(R.id.msg_content).performClick();
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.chat_container) != null);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.chat_container) != null);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadConversationDialog
                && d.isShowing() && d.findViewById(R.id.reload).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aRoomChatTheSyncDidNotBringIsLoadedFromTheImServer() throws Exception {
        Store store = startIm();
        long ann = store.userByMobile(ANN).id, bob = store.userByMobile("13900139000").id;
        rooms.add(newRoom(store, "Cleo's club", store.userByMobile("13700137000").id, ann, bob));
        rooms.add(newRoom(store, "Bob's gig", bob, ann));
        for (Store.Room club : rooms) {
            tapChat(club);
            // the conversation the IM server answered with (the first sync brings no name): the room's name and members
            waitFor(() -> ConversationManager.getInstance().getConversationByShortId(club.imId) != null
                    && ConversationManager.getInstance().getConversationByShortId(club.imId).getCoreInfo() != null
                    && club.name.equals(ConversationManager.getInstance().getConversationByShortId(club.imId).getCoreInfo().getName()));
            Conversation cached = ConversationManager.getInstance().getConversationByShortId(club.imId);
            assertEquals(club.name, cached.getCoreInfo().getName());
            assertEquals(new ArrayList<>(club.members), cached.getMemberIds());
            assertEquals(club.name, ConversationCoreWriter.loadConversation(String.valueOf(club.imId)).getCoreInfo().getName());
            for (ActivityController<? extends Activity> page : pages.subList(1, pages.size())) page.pause().stop().destroy();
            pages.subList(1, pages.size()).clear();
        }
    }
}
