package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ads.schema.handler.AdsSchemaHandler;
import androidx.recyclerview.widget.RecyclerView;
import app.im.model.Message2;
import app.im.model.MessageObserver;
import im.link.ConfigHolder;
import app.room.data.RoomSessionManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** Leaving a room page with others in it: the room goes on in a mini window over other apps. */
@RunWith(RobolectricTestRunner.class)
public class FloatingRoomTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        for (View view : windows()) {
            View close = view.findViewById(R.id.float_close);
            if (close != null) close.performClick();
        }
        ShadowSettings.setCanDrawOverlays(false);
    }

    private PiRoomActivity open(Intent next) {
        assertEquals(PiRoomActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PiRoomActivity> controller = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        pages.add(controller);
        return controller.get();
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.float_title) != null) views.add(view);
        }
        return views;
    }

    /** Enters the lounge with Bob online too, so leaving the page offers the floating room. */
    private PiRoomActivity enterLounge() throws InterruptedException {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        pages.clear();
        Store.User ann = BackendStandIn.signIn("13800138000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        for (Store.User user : BackendStandIn.get().store.users.values()) if (user.id != ann.id) lounge.online.add(user.id);
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null
                && RoomSessionManager.INSTANCE.getCurrentRoomInfo().getUserCount().getOnlineUsers() > 1);
        return open(next);
    }

    @Test
    public void leavingTheRoomPageShowsTheRoomInAMiniWindow() throws Exception {
        // without the overlay permission its settings page is asked for and no window shows
        PiRoomActivity page = enterLounge();
        page.finish();
        assertTrue(page.isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(windows().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        page = enterLounge();
        page.finish();
        assertTrue(page.isFinishing());
        assertEquals(1, windows().size());
        TextView title = windows().get(0).findViewById(R.id.float_title);
        BackendStandIn.waitFor(() -> "Ann's lounge".contentEquals(title.getText()));
        assertEquals("Ann's lounge", title.getText().toString());

        // a tap goes back to the room and takes the window away
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        windows().get(0).findViewById(R.id.float_room_info).performClick();
        assertTrue(windows().isEmpty());
        PiRoomActivity again = open(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the close button leaves it
        again.finish();
        assertEquals(1, windows().size());
        windows().get(0).findViewById(R.id.float_close).performClick();
        assertTrue(windows().isEmpty());
    }
    @Test
    public void aMessageTheServerHidesLeavesTheMiniWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        enterLounge().finish();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = windows().get(0).findViewById(R.id.float_messages);
        String conversationId = RoomSessionManager.INSTANCE.getCurrentRoomInfo().getImRoomInfo().getConversationId();
        List<MessageObserver> observers = ConfigHolder.getInstance().messageListeners.get(conversationId);
        // the IM SDK reports a member's text sent, then the server hides it
        Message2 message = new Message2();
        message.setConversationId(conversationId);
        message.setMsgId(4711L);
        message.setMsgType(10001);
        message.setContent("{\"text\":\"Hello all\"}");
        message.setMsgStatus(2);
        for (MessageObserver observer : observers) observer.onMessageSent(0, message, null);
        BackendStandIn.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals(1, messages.getAdapter().getItemCount());
        Map<String, String> hidden = new HashMap<>();
        hidden.put("pi:do_not_show_chat", "true");
        hidden.put("pi:is_command_msg", "true");
        message.setExt(hidden);
        for (MessageObserver observer : observers) observer.onMessageRemoved(message);
        BackendStandIn.waitFor(() -> messages.getAdapter().getItemCount() == 0);
        assertEquals(0, messages.getAdapter().getItemCount());
    }
}
