package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import ads.schema.handler.AdsSchemaHandler;
import app.im.ImChatTest;
import app.room.data.RoomSessionManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;

/** A member's group chat in a room (Bob in Ann's lounge): the chat page opens on the room's conversation and his messages reach the room. */
@RunWith(RobolectricTestRunner.class)
public class MemberChatTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
    }

    @Test
    public void aMembersGroupChatMessagesReachTheRoom() throws Exception {
        Store.User bob = ImChatTest.startIm(pages, "13900139000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        assertTrue(lounge.members.contains(bob.id));
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        android.content.Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        ActivityController<PiRoomActivity> room = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        pages.add(room);
        View chat = ImChatTest.chatPage(room.get());
        EditText input = chat.findViewById(R.id.edit_input);
        int before = lounge.messages.size();
        List<String> sent = new ArrayList<>();
        for (String text : new String[]{"Hello members", " ", "Bring snacks"}) {
            input.setText(text);
            chat.findViewById(R.id.text_count).performClick();
            if (!text.trim().isEmpty()) sent.add(text);
            Store.Room target = lounge;
            BackendStandIn.waitFor(() -> target.messages.size() == before + sent.size());
        }
        List<String> texts = new ArrayList<>();
        for (com.google.gson.JsonObject msg : lounge.messages.subList(before, lounge.messages.size())) {
            assertEquals(bob.id, msg.get("sender").getAsLong());
            texts.add(com.google.gson.JsonParser.parseString(msg.get("msg_content").getAsString()).getAsJsonObject().get("text").getAsString());
        }
        assertEquals(sent, texts);
        // the room's quick-chat bar shows the chat's newest message
        android.widget.TextView bar = room.get().getSupportFragmentManager().findFragmentById(R.id.im_container).getView().findViewById(R.id.msg_content);
        BackendStandIn.waitFor(() -> "Bring snacks".contentEquals(bar.getText()));
        assertEquals("Bring snacks", bar.getText().toString());
    }
}
