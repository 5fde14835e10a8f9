package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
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

import account.api.job.AccountSdkProvider;
import account.login.PhoneOneKeyLoginFragment;
import ads.schema.handler.AdsSchemaHandler;
import app.download.PrivateApiManager;
import app.im.ImLogoutHandler;
import app.im.model.ConversationManager;
import app.im.proto.request.ImRequest;
import app.room.data.RoomSessionManager;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.FrontierServer;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.common.wschannel.client.WsClientService;
import com.bytedance.common.wschannel.server.WsChannelService;
import com.bytedance.im.core.proto.IMCMD;
import com.squareup.wire.ProtoReader;

/**
 * IM set up at sign-in sends its requests over the long connection (the frontier stand-in): the
 * first sync brings the user's room conversations into the IM store and the conversation list, and
 * a visitor's room chat asks for the room's messages there.
 */
@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {

    private static final String ANN = "13800138000";
    private final List<ActivityController<?>> pages = new ArrayList<>();
    private WsChannelService channel;
    private WsClientService client;

    @Before
    public void channelServices() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        channel = Robolectric.buildService(WsChannelService.class).create().get();
        Intent bind = new Intent(app, WsChannelService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WsChannelService.class), channel.onBind(bind));
        client = Robolectric.buildService(WsClientService.class).create().get();
        // the app starts signed out: an earlier test may have left a stand-in session, which stores no login method
        AccountSdkProvider.getInstance(app).invalidateSession(false);
        ImLogoutHandler.INSTANCE.invoke(false);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        LongConnectionTest.newProcess();
    }

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<?> page : pages) page.pause().stop().destroy();
        ImLogoutHandler.INSTANCE.invoke(false);
        Store.User me = BackendStandIn.signIn("13800138000");
        app.core.locator.PluginManager.getApi(app.profile.impl.ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> app.core.locator.PluginManager.getApi(app.profile.impl.ProfileApi.class).getUserInfo().getUid() == me.id);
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

    /** The IM requests the app sent over the long connection (the frames' payload, field 8). */
    private static List<ImRequest> imRequests(FrontierServer frontier) throws Exception {
        List<ImRequest> requests = new ArrayList<>();
        for (FrontierServer.Session session : frontier.sessions) {
            for (byte[] frame : session.received) {
                ProtoReader reader = new ProtoReader(new okio.Buffer().write(frame));
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    if (tag == 8) requests.add(ImRequest.ADAPTER.decode(reader.readBytes().toByteArray()));
                    else reader.skip();
                }
                reader.endMessage(token);
            }
        }
        return requests;
    }

    /** From the launcher Ann agrees and signs in through the login page; the long connection opens. */
    private BackendServer signInThroughTheLoginPage() throws Exception {
        BackendServer backend = BackendStandIn.fresh();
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
        BackendStandIn.waitFor(() -> backend.store.sentCodes.containsKey(ANN));
        ((EditText) page.findViewById(R.id.input_verify_code_edit_text)).setText(backend.store.sentCodes.get(ANN));
        waitFor(() -> !backend.frontier.sessions.isEmpty());
        // the channel state settles first (an earlier test's closed connection may still report in)
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        waitFor(() -> com.bytedance.common.wschannel.WsConstants.isWsChannelConnected(1));
        return backend;
    }

    @Test
    public void theFirstSyncBringsTheUsersRoomConversations() throws Exception {
        BackendServer backend = signInThroughTheLoginPage();
        java.util.Set<String> expected = new java.util.TreeSet<>();
        long ann = backend.store.userByMobile(ANN).id;
        for (Store.Room room : backend.store.rooms.values()) if (room.members.contains(ann)) expected.add(String.valueOf(room.imId));
        assertTrue(expected.toString(), expected.size() > 1);
        ConversationManager conversations = ConversationManager.getInstance();
        waitFor(() -> conversations.conversationMap.keySet().containsAll(expected));
        // (the local store may hold conversations of an earlier session on this device beside them)
        assertTrue(conversations.conversationMap.keySet().containsAll(expected));
        // stored in the IM local store, one page a conversation
        assertTrue(ConversationManager.loadStoredConversations().keySet().containsAll(expected));
    }

    @Test
    public void aRoomsChatIsAskedForOverTheLongConnection() throws Exception {
        BackendServer backend = signInThroughTheLoginPage();
        Store.Room lounge = null;
        for (Store.Room room : backend.store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        // Ann visits the lounge as Bob's: a room anyone may join, whose chat she previews
        long bob = backend.store.userByMobile("13900139000").id;
        lounge.ownerId = bob;
        lounge.members.remove(backend.store.userByMobile(ANN).id);
        lounge.managers.remove(backend.store.userByMobile(ANN).id);
        lounge.joinPerm = 1;
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        pages.add(Robolectric.buildActivity(com.bytedance.android.pi.room.room.PiRoomActivity.class, next).setup());
        long imId = lounge.imId;
        waitFor(() -> {
            try {
                return imRequests(backend.frontier).stream().anyMatch(r -> r.cmd == IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ImRequest preview = null;
        for (ImRequest r : imRequests(backend.frontier)) if (r.cmd == IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.getValue()) preview = r;
        assertEquals(imId, (long) preview.body.previewer_messages_in_conversation_body.conv_short_id);
    }
}
