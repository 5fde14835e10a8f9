package app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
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
import ads.schema.handler.AdsSchemaHandler;
import app.core.locator.PluginManager;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import app.chat.adapter.RoomMessageAdapter;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.Message2;
import app.im.model.MessageModel;
import app.im.service.ConversationServiceImpl;
import app.info.AppUtil;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.msg.index.db.DbCursor;
import app.msg.index.helper.CursorUtils;
import app.profile.impl.ProfileApi;
import app.push.LongConnectionTest;
import app.room.data.RoomSessionManager;
import app.room.volume.LoadConversationDialog;
import app.search.result.SearchResultParentFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bytedance.android.pi.im.activity.PartyRangeActivity;
import im.view.holder.MessageFolderViewHolder;
import com.bytedance.android.pi.search.view.SearchActivity;
import search.adapter.SearchMessageAdapter;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.bytedance.common.wschannel.client.WsClientService;
import com.bytedance.common.wschannel.server.WsChannelService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** Ann's IM with the local store working: her one-to-one chat with Cleo, kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void signOut() throws InterruptedException {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        endSession();
    }

    /**
     * Leaves the app as the tests find it: Ann's profile restored, nobody signed in (a stand-in
     * session stores no login method, which the login page reads when it finds one).
     */
    public static void endSession() throws InterruptedException {
        Store.User me = BackendStandIn.signIn("13800138000");
        PluginManager.getApi(ProfileApi.class).refreshUserInfo();
        BackendStandIn.waitFor(() -> PluginManager.getApi(ProfileApi.class).getUserInfo().getUid() == me.id);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private <T extends Activity> T open(Class<T> type, Intent next) {
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        pages.add(controller);
        return controller.get();
    }

    /**
     * From the launcher: the user agrees (the device registers), then Ann, signed in, starts the
     * app again and her Home tab logs her in to IM, which opens the IM store.
     */
    public static Store.User startIm(List<ActivityController<? extends Activity>> pages) throws InterruptedException {
        return startIm(pages, "13800138000");
    }

    /** As above, signed in as the user of the phone number. */
    public static Store.User startIm(List<ActivityController<? extends Activity>> pages, String mobile) throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        if (AppUtil.getInstallId().isEmpty()) {
            BackendStandIn.fresh();
            PrivateApiManager.config.setPrivateApiAccessEnabled(false);
            app.install.DeviceRegistrar registrar = ((app.device.id.DeviceRegisterImpl) app.device.id.DeviceFacade.primaryImpl).register;
            if (registrar != null) {
                // the registration runs once a process: an earlier test's interval is let run out
                registrar.lastConfigTime = 0;
                registrar.lastRegisterAttempt = 0;
                synchronized (registrar.waitLock) {
                    registrar.waitLock.notifyAll();
                }
            }
            Shadows.shadowOf(app.launch.AsyncLaunch.handler.getLooper()).idle();
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launch).setup();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.agree_user_protocol_button).performClick();
            BackendStandIn.waitFor(() -> !AppUtil.getServerDeviceId().isEmpty() && !AppUtil.getInstallId().isEmpty());
            first.pause().stop().destroy();
        }
        Store.User user = BackendStandIn.signIn(mobile);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
        pages.add(home);
        ((android.view.ViewGroup) home.get().findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        BackendStandIn.waitFor(() -> ImSessionManager.loggedIn);
        assertTrue(ImSessionManager.loggedIn);
        return user;
    }

    /** Ann says hello to the user from his profile: their one-to-one room opens. */
    private PiRoomActivity helloRoom(Store.User other) throws InterruptedException {
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://profile?uid=" + other.id));
        UserInfoActivity profile = open(UserInfoActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        BackendStandIn.waitFor(() -> ((android.widget.TextView) profile.findViewById(R.id.nickname)).getText().toString().startsWith(other.screenName));
        profile.findViewById(R.id.btn_left).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        return open(PiRoomActivity.class, next);
    }

    /**
     * Taps the room's chat bar once the room has put its conversation into the IM store: the chat
     * page opens with it.
     */
    public static View chatPage(PiRoomActivity room) throws InterruptedException {
        long shortId = RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomId();
        BackendStandIn.waitFor(() -> app.msg.index.ConversationCoreWriter.hasConversationShortId(shortId));
        room.findViewById(R.id.msg_content).performClick();
        BackendStandIn.waitFor(() -> room.getSupportFragmentManager().findFragmentById(R.id.chat_container) != null);
        return room.getSupportFragmentManager().findFragmentById(R.id.chat_container).getView();
    }

    /** The texts of the stored messages of a conversation, oldest first. */
    static List<String> stored(String conversationId) {
        List<String> texts = new ArrayList<>();
        DbCursor cursor = ImDatabaseDao.rawQuery("select content from msg where conversation_id=? order by created_time", new String[]{conversationId});
        while (cursor != null && cursor.moveToNext()) texts.add(cursor.getString(0));
        CursorUtils.closeCursor(cursor);
        return texts;
    }

    @Test
    public void aMessageSentInTheOneToOneChatIsStoredAndShownOnReopening() throws Exception {
        Store.User ann = startIm(pages);
        Store store = BackendStandIn.get().store;
        Store.User cleo = store.userByMobile("13700137000");
        PiRoomActivity room = helloRoom(cleo);
        String conversationId = RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomInfo().getConversationId();
        View chat = chatPage(room);
        EditText input = chat.findViewById(R.id.edit_input);
        // the store stays open for the whole test run: an earlier test's messages may be there
        int before = stored(conversationId).size();
        List<String> sent = new ArrayList<>();
        for (String text : new String[]{"  ", "Hello Cleo", "See you at eight"}) {
            input.setText(text);
            chat.findViewById(R.id.text_count).performClick();
            if (!text.trim().isEmpty()) sent.add(text);
            BackendStandIn.waitFor(() -> stored(conversationId).size() == before + sent.size());
        }
        List<String> kept = stored(conversationId).subList(before, stored(conversationId).size());
        assertEquals(2, kept.size());
        for (int i = 0; i < sent.size(); i++) assertTrue(kept.get(i), kept.get(i).contains(sent.get(i)));

        // closing the room and opening it again shows the chat from the store
        for (ActivityController<? extends Activity> page : pages.subList(1, pages.size())) page.pause().stop().destroy();
        pages.subList(1, pages.size()).clear();
        View again = chatPage(helloRoom(cleo));
        BackendStandIn.waitFor(() -> FriendsTest.texts(again, new ArrayList<>()).containsAll(sent));
        assertTrue(FriendsTest.texts(again, new ArrayList<>()).toString(), FriendsTest.texts(again, new ArrayList<>()).containsAll(sent));
    }

    @Test
    public void messageSearchFindsASentMessage() throws Exception {
        // the search service's text formatter, which IM login sets (ImSessionManager, imsync)
        im.search.provider.ProviderHolder.INSTANCE.setProvider(new app.im.service.MessageTextProvider());
        startIm(pages);
        // with Bob: the other test's chat with Cleo stays apart (the store stays open for the whole run)
        PiRoomActivity room = helloRoom(BackendStandIn.get().store.userByMobile("13900139000"));
        String conversationId = RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomInfo().getConversationId();
        View chat = chatPage(room);
        EditText input = chat.findViewById(R.id.edit_input);
        int before = stored(conversationId).size();
        for (String text : new String[]{"Picnic on Sunday", "Movie night"}) {
            input.setText(text);
            chat.findViewById(R.id.text_count).performClick();
        }
        BackendStandIn.waitFor(() -> stored(conversationId).size() == before + 2);

        // the search box of the discovery tab, where the app starts
        MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        BackendStandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        main.getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(R.id.search_view).performClick();
        SearchActivity page = open(SearchActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.et_search)).setText("picnic");
        page.findViewById(R.id.tv_search).performClick();
        Fragment results = page.getSupportFragmentManager().findFragmentByTag(SearchResultParentFragment.class.getName());
        BackendStandIn.waitFor(() -> results.getChildFragmentManager().getFragments().size() > 0);
        // the messages tab: the chats with a message that has the word
        ((TabLayout) results.requireView().findViewById(R.id.tl_search_result)).getTabAt(3).select();
        String[] found = {""};
        BackendStandIn.waitFor(() -> {
            found[0] = "";
            for (Fragment child : results.getChildFragmentManager().getFragments()) {
                RecyclerView list = child.getView() == null ? null : child.getView().findViewById(R.id.rv_search_result);
                if (list != null && list.getAdapter() instanceof SearchMessageAdapter) {
                    found[0] += new Gson().toJson(((SearchMessageAdapter) list.getAdapter()).getMessages());
                }
            }
            return found[0].contains("Picnic");
        });
        assertTrue(found[0], found[0].contains("Picnic on Sunday") && found[0].contains(conversationId));
        assertTrue(found[0], !found[0].contains("Movie night"));
    }

    /**
     * A room Ann joined after her first sync: its chat page opens on the conversation the IM server
     * gives for it, as the room's group chat.
     */
    @Test
    public void aRoomChatNoSyncBroughtOpensAtOnceAsAGroupChat() throws Exception {
        // Android binds the long connection's services (as in ImLinkTest), as in a new process
        Application app = RuntimeEnvironment.getApplication();
        WsChannelService channel = Robolectric.buildService(WsChannelService.class).create().get();
        Intent bind = new Intent(app, WsChannelService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WsChannelService.class), channel.onBind(bind));
        WsClientService client = Robolectric.buildService(WsClientService.class).create().get();
        ImLogoutHandler.INSTANCE.invoke(false);
        Method newProcess = LongConnectionTest.class.getDeclaredMethod("newProcess");
        newProcess.setAccessible(true);
        newProcess.invoke(null);
        ShadowApplication android = Shadows.shadowOf(app);
        Runnable pump = () -> {
            for (Intent started; (started = android.getNextStartedService()) != null; ) {
                if (WsClientService.class.getName().equals(started.getComponent().getClassName())) {
                    client.onStartCommand(started, 0, 0);
                }
            }
        };
        Store.Room club = new Store.Room();
        Store store = null;
        try {
            Store.User ann = startIm(pages);
            store = BackendStandIn.get().store;
            // the first sync has landed Ann's rooms: it brings no room made after it
            Set<String> synced = new TreeSet<>();
            for (Store.Room room : store.rooms.values()) if (room.members.contains(ann.id)) synced.add(String.valueOf(room.imId));
            BackendStandIn.waitFor(() -> {
                pump.run();
                return ConversationManager.getInstance().conversationMap.keySet().containsAll(synced);
            });
            club.id = store.newId();
            // the IM store stays open for the whole run: an id it holds from an earlier server is skipped
            do club.imId = store.newId(); while (ConversationCoreWriter.hasConversationShortId(club.imId));
            club.gameId = store.newId();
            club.rtcId = store.newId();
            club.strId = Long.toString(club.id, 36);
            club.name = "Cleo's club";
            club.ownerId = store.userByMobile("13700137000").id;
            club.members.add(club.ownerId);
            club.members.add(ann.id);
            store.rooms.put(club.id, club);

            assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://room?room_id=" + club.id));
            Intent next = android.getNextStartedActivity();
            BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null
                    && RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomId() == club.imId);
            PiRoomActivity room = open(PiRoomActivity.class, next);
            // the room page asks the IM server for the room's conversation as it opens
            BackendStandIn.waitFor(() -> {
                pump.run();
                return ConversationServiceImpl.INSTANCE.getConversation(club.imId) != null;
            });
            assertEquals(club.name, ConversationServiceImpl.INSTANCE.getConversation(club.imId).getConversationName());
            // the chat bar opens it at once (no loading dialog), as the room's group chat with its online members' strip
            View chat = chatPage(room);
            assertNotNull(chat.findViewById(R.id.recycler_view_online));
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoadConversationDialog));
        } finally {
            if (store != null) store.rooms.remove(club.id);
            // the IM store outlives the backend: a later server may give the club's id to another room
            ImDatabaseDao.deleteRows("conversation_list", "short_id=?", new String[]{String.valueOf(club.imId)});
            ImDatabaseDao.deleteParticipantsByConversation(String.valueOf(club.imId));
            for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
            pages.clear();
            ImLogoutHandler.INSTANCE.invoke(false);
            newProcess.invoke(null);
        }
    }

    /**
     * A party held in a room Ann is a member of: its folder row in the room's chat opens the
     * party's messages (those between the row's indices) on their own page, which closes again.
     */
    @Test
    public void aPartyFolderRowOpensThePartysMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Runnable pump = newImProcess();
        Store.Room club = new Store.Room();
        Store store = null;
        try {
            Store.User ann = startIm(pages);
            store = BackendStandIn.get().store;
            waitForFirstSync(store, ann, pump);
            addRoom(store, club, "Cleo's cinema", ann);
            assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://room?room_id=" + club.id));
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null
                    && RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomId() == club.imId);
            PiRoomActivity room = open(PiRoomActivity.class, next);
            BackendStandIn.waitFor(() -> {
                pump.run();
                return ConversationServiceImpl.INSTANCE.getConversation(club.imId) != null;
            });
            View chat = chatPage(room);
            // the room's chat before and during the party, sent from its chat page
            EditText input = chat.findViewById(R.id.edit_input);
            RecyclerView list = chat.findViewById(R.id.recycler_view);
            RoomMessageAdapter adapter = (RoomMessageAdapter) list.getAdapter();
            List<String> texts = List.of("Who is coming?", "Popcorn is ready", "The film starts");
            for (String text : texts) {
                input.setText(text);
                chat.findViewById(R.id.text_count).performClick();
            }
            BackendStandIn.waitFor(() -> club.messages.size() == 3 && adapter.getItemCount() == 3);
            Map<String, Long> index = new HashMap<>();
            for (Message2 message : adapter.getMessages()) {
                index.put(new Gson().fromJson(message.getContent(), JsonObject.class).get("text").getAsString(), message.getIndex());
            }
            // the party's folder message (the server's; nothing in the app writes one), over the app's send path
            Conversation conversation = ConversationManager.getInstance().getConversationByShortId(club.imId);
            Message2 folder = new Message2();
            folder.setConversationId(conversation.getConversationId());
            folder.setConversationShortId(club.imId);
            folder.setConversationType(2);
            folder.setIndex(index.get("The film starts") + 1);
            folder.setOrderIndex(index.get("The film starts") + 1);
            folder.setMsgType(2010);
            folder.setContent("{\"party_id\":1,\"party_name\":\"Film night\",\"party_member\":2,\"message_min_index\":"
                    + index.get("Popcorn is ready") + ",\"message_max_index\":" + index.get("The film starts") + "}");
            folder.setSender(ann.id);
            folder.setCreatedAt(System.currentTimeMillis());
            MessageModel.send(folder, null);
            View[] row = {null};
            BackendStandIn.waitFor(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildViewHolder(list.getChildAt(i)) instanceof MessageFolderViewHolder) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            });
            row[0].performClick();
            PartyRangeActivity page = open(PartyRangeActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
            View root = page.getWindow().getDecorView();
            BackendStandIn.waitFor(() -> FriendsTest.texts(root, new ArrayList<>()).contains("The film starts"));
            List<String> shown = FriendsTest.texts(root, new ArrayList<>());
            assertTrue(shown.toString(), shown.containsAll(List.of("Film night", "Popcorn is ready", "The film starts")));
            assertFalse(shown.toString(), shown.contains("Who is coming?"));
            page.findViewById(R.id.iv_close).performClick();
            assertTrue(page.isFinishing());
        } finally {
            dropRoom(store, club);
        }
    }

    /** Pumps the channel until the first sync has landed the user's rooms (at most 15 s), as a new process does. */
    private static void waitForFirstSync(Store store, Store.User user, Runnable pump) throws InterruptedException {
        Set<String> synced = new TreeSet<>();
        for (Store.Room room : store.rooms.values()) if (room.members.contains(user.id)) synced.add(String.valueOf(room.imId));
        BackendStandIn.waitFor(() -> {
            pump.run();
            return ConversationManager.getInstance().conversationMap.keySet().containsAll(synced);
        });
    }

    /** A room of Cleo's with Ann a member, made after the server started. */
    private static void addRoom(Store store, Store.Room room, String name, Store.User member) {
        room.id = store.newId();
        // the IM store stays open for the whole run: an id it holds from an earlier server is skipped
        do room.imId = store.newId(); while (ConversationCoreWriter.hasConversationShortId(room.imId));
        room.gameId = store.newId();
        room.rtcId = store.newId();
        room.strId = Long.toString(room.id, 36);
        room.name = name;
        room.ownerId = store.userByMobile("13700137000").id;
        room.members.add(room.ownerId);
        room.members.add(member.id);
        store.rooms.put(room.id, room);
    }

    /**
     * Android binds the long connection's services (as in ImLinkTest), as in a new process; the
     * pump hands the client service its start commands.
     */
    private static Runnable newImProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WsChannelService channel = Robolectric.buildService(WsChannelService.class).create().get();
        Intent bind = new Intent(app, WsChannelService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WsChannelService.class), channel.onBind(bind));
        WsClientService client = Robolectric.buildService(WsClientService.class).create().get();
        ImLogoutHandler.INSTANCE.invoke(false);
        newProcess();
        ShadowApplication android = Shadows.shadowOf(app);
        return () -> {
            for (Intent started; (started = android.getNextStartedService()) != null; ) {
                if (WsClientService.class.getName().equals(started.getComponent().getClassName())) {
                    client.onStartCommand(started, 0, 0);
                }
            }
        };
    }

    private static void newProcess() throws Exception {
        Method newProcess = LongConnectionTest.class.getDeclaredMethod("newProcess");
        newProcess.setAccessible(true);
        newProcess.invoke(null);
    }

    /** Closes the pages and removes the room from the backend and the IM store, and IM's process ends. */
    private void dropRoom(Store store, Store.Room room) throws Exception {
        if (store != null) store.rooms.remove(room.id);
        // the IM store outlives the backend: a later server may give the room's id to another room
        ImDatabaseDao.deleteRows("conversation_list", "short_id=?", new String[]{String.valueOf(room.imId)});
        ImDatabaseDao.deleteRows("msg", "conversation_id=?", new String[]{String.valueOf(room.imId)});
        ImDatabaseDao.deleteParticipantsByConversation(String.valueOf(room.imId));
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        pages.clear();
        ImLogoutHandler.INSTANCE.invoke(false);
        newProcess();
    }
}
