package im.view.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import app.download.PrivateApiManager;
import app.im.model.Message2;
import app.party.message.MessageInfo;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;
import lib.common.hybrid.kit.lynx.view.base.HostLynxView;

/** In a room's group chat Ann sees Bob's messages: a text with his name and the friend tag, a party card and room cards. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {

    private ActivityController<FragmentActivity> page;
    private ActivityController<PiRoomActivity> room;
    private final java.util.List<ActivityController<? extends android.app.Activity>> pages = new java.util.ArrayList<>();

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        for (ActivityController<? extends android.app.Activity> open : pages) open.pause().stop().destroy();
        // leaving the room page leaves the room (the app keeps the room session across tests)
        if (room != null) room.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void receivedGroupTextShowsTextAndSender() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.User bob = BackendStandIn.get().store.userByMobile("13900139000");
        FragmentActivity page = (this.page = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        FrameLayout list = new FrameLayout(page);
        View row = LayoutInflater.from(page).inflate(R.layout.recycler_item_im_msg_receive_container, list, false);
        TextReceiveMessageHolder holder = new TextReceiveMessageHolder(page, row);

        Message2 message = new Message2();
        message.setMsgType(10001);
        message.setConversationType(2);
        message.setSender(bob.id);
        message.setCreatedAt(System.currentTimeMillis());
        message.setContent("{\"text\":\"See you at the party\"}");
        holder.bind2(new MessageInfo(message, System.currentTimeMillis()));

        TextView name = row.findViewById(R.id.tv_receive_name);
        TextView tag = row.findViewById(R.id.tv_role_tag);
        BackendStandIn.waitFor(() -> "Bob".contentEquals(name.getText()));
        assertEquals("See you at the party",
                ((TextView) row.findViewById(R.id.tv_msg_text_content)).getText().toString());
        assertEquals("Bob", name.getText().toString());
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals(page.getString(R.string.im_tag_friend), tag.getText().toString());
    }

    @Test
    public void partyCardLoadsTheImActivityCardTemplate() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store.User bob = BackendStandIn.get().store.userByMobile("13900139000");
        FragmentActivity page = (this.page = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        View row = LayoutInflater.from(page).inflate(R.layout.recycler_item_im_msg_receive_container, new FrameLayout(page), false);
        LynxCardViewHolder holder = new LynxCardViewHolder(page, row, false);

        Message2 card = new Message2();
        card.setMsgType(2002);
        card.setConversationType(2);
        card.setSender(bob.id);
        card.setMsgId(77L);
        card.setCreatedAt(System.currentTimeMillis());
        card.setContent("{\"conversation_id\":5,\"card_data\":{}}");
        holder.bind2(new MessageInfo(card, System.currentTimeMillis()));

        HostLynxView lynxView = find(row, HostLynxView.class);
        Object url = lynxView.getGlobalProps().get("localUrl");
        assertTrue(String.valueOf(url).contains("im_activity_card"));
    }

    @Test
    public void roomCardClickEntersTheRoomOrAsksToJoin() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.User bob = store.userByMobile("13900139000");
        Store.Room lounge = null;
        for (Store.Room room : store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        FragmentActivity page = (this.page = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        // a public room's card enters it; a private room's card with a share token asks to join first
        View open = roomCard(page, bob, "{\"room_id\":" + lounge.id + ",\"room_category\":3,\"member_count\":2}");
        BackendStandIn.waitFor(() -> ((TextView) open.findViewById(R.id.tv_user_name)).getText().toString().contains("Ann's lounge"));
        click(open.findViewById(R.id.tv_user_name));
        Store.Room room = lounge;
        BackendStandIn.waitFor(() -> room.online.contains(ann.id));
        assertTrue(room.online.contains(ann.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PiRoomActivity.class.getName(), next.getComponent().getClassName());
        this.room = Robolectric.buildActivity(PiRoomActivity.class, next).setup();

        View closed = roomCard(page, bob, "{\"room_id\":" + lounge.id + ",\"room_category\":2,\"share_token\":\"t1\"}");
        BackendStandIn.waitFor(() -> ((TextView) closed.findViewById(R.id.tv_user_name)).getText().length() > 0);
        click(closed.findViewById(R.id.tv_user_name));
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof app.room.volume.JoinGroupDialog);
    }

    @Test
    public void aRecycledRoomCardOfABannedRoomDoesNotAskToJoin() throws Exception {
        BackendStandIn.signIn("13800138000");
        Store store = BackendStandIn.get().store;
        Store.User bob = store.userByMobile("13900139000");
        Store.Room lounge = null;
        for (Store.Room room : store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        FragmentActivity page = (this.page = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        View row = LayoutInflater.from(page).inflate(R.layout.recycler_item_im_msg_receive_container, new FrameLayout(page), false);
        GroupCardViewHolder holder = new GroupCardViewHolder(page, row, false);
        TextView name = row.findViewById(R.id.tv_user_name);
        // the row first shows a private room's card, then is reused for a card of a banned room
        bindCard(holder, bob, "{\"room_id\":" + lounge.id + ",\"room_category\":2,\"share_token\":\"t1\"}");
        BackendStandIn.waitFor(() -> name.getText().toString().contains("Ann's lounge"));
        bindCard(holder, bob, "{\"room_id\":" + lounge.id + ",\"room_category\":2,\"share_token\":\"t1\",\"verify_status\":2}");
        String banned = page.getString(R.string.im_msg_group_card_ban);
        BackendStandIn.waitFor(() -> banned.contentEquals(name.getText()));
        ((View) name.getParent()).performClick();
        assertFalse(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof app.room.volume.JoinGroupDialog);
    }

    @Test
    public void roomAndPartySharesSentToAGroupChatShowThereAsCards() throws Exception {
        Store.User ann = app.im.ImChatTest.startIm(pages);
        Store.Room lounge = null, band = null;
        for (Store.Room each : BackendStandIn.get().store.rooms.values()) {
            if (each.name.equals("Ann's lounge")) lounge = each;
            if (each.name.equals("Bob's band")) band = each;
        }
        assertTrue(ads.schema.handler.AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> app.room.data.RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        room = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        View chat = app.im.ImChatTest.chatPage(room.get());
        // what the share panels send to a chat for a room (SharePanelView) and a party (PartySharePresenter)
        app.im.service.RoomPartyService shares = app.core.locator.PluginManager.getApi(app.im.RoomService.class).getRoomStatus();
        shares.createParty(lounge.imId, band.id, band.imId, band.name, "", "", 2, 2, "");
        shares.onPartyUpdated(lounge.imId, 2, new com.google.gson.Gson().fromJson(
                "{\"activity_meta\":{\"name\":\"Picnic\"},\"participant_count\":3}", com.bytedance.android.pi.party.bean.PartyDetails.class));
        androidx.recyclerview.widget.RecyclerView list = messageList(chat);
        GroupCardViewHolder[] roomCard = {null};
        LynxCardViewHolder[] partyCard = {null};
        BackendStandIn.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof GroupCardViewHolder) roomCard[0] = (GroupCardViewHolder) holder;
                if (holder instanceof LynxCardViewHolder) partyCard[0] = (LynxCardViewHolder) holder;
            }
            return roomCard[0] != null && partyCard[0] != null
                    && ((TextView) roomCard[0].itemView.findViewById(R.id.tv_user_name)).getText().toString().contains("Bob's band");
        });
        assertTrue(((TextView) roomCard[0].itemView.findViewById(R.id.tv_user_name)).getText().toString().contains("Bob's band"));
        assertTrue(String.valueOf(find(partyCard[0].itemView, HostLynxView.class).getGlobalProps().get("localUrl")).contains("im_activity_card"));
        // the room card enters the shared room
        click(roomCard[0].itemView.findViewById(R.id.tv_user_name));
        Store.Room shared = band;
        BackendStandIn.waitFor(() -> shared.online.contains(ann.id));
        assertTrue(shared.online.contains(ann.id));
        // its page, closed after the test, leaves it (the app keeps the room session across tests)
        pages.add(Robolectric.buildActivity(PiRoomActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup());
    }

    /** Clicks the card the view is in. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View roomCard(FragmentActivity page, Store.User sender, String content) {
        View row = LayoutInflater.from(page).inflate(R.layout.recycler_item_im_msg_receive_container, new FrameLayout(page), false);
        bindCard(new GroupCardViewHolder(page, row, false), sender, content);
        return row;
    }

    private static void bindCard(GroupCardViewHolder holder, Store.User sender, String content) {
        Message2 card = new Message2();
        card.setMsgType(2004);
        card.setConversationType(2);
        card.setSender(sender.id);
        card.setCreatedAt(System.currentTimeMillis());
        card.setContent(content);
        holder.bind2(new MessageInfo(card, System.currentTimeMillis()));
    }

    /** The chat page's message list. */
    private static androidx.recyclerview.widget.RecyclerView messageList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof app.chat.adapter.RoomMessageAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView found = messageList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
